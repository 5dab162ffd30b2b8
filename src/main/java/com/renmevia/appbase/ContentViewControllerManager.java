/*
 * Swaps which controller's view fills one FrameLayout container, and tells an optional listener
 * about each activation, deactivation and destruction. Subclasses call switchController to move
 * from one controller to another, and destroyController to tear one down. The manager keeps no
 * record of which controller is current, so callers pass both ends of a switch. The listener's
 * onGoBack and onGoForward are not called from this class.
 */
package com.renmevia.appbase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ContentViewControllerManager {
    public interface ContentViewControllerListener {
        void onActiveController(IContentViewController controller);

        void onDeActiveController(IContentViewController controller);

        void onDestoryController(IContentViewController controller);

        void onGoBack();

        void onGoForward();
    }

    protected FrameLayout mContainer = null;
    protected ContentViewControllerListener mListener = null;

    public ContentViewControllerManager(FrameLayout container) {
        mContainer = container;
    }

    public void setContentViewControllerListener(ContentViewControllerListener listener) {
        mListener = listener;
    }

    /**
     * Passing the same controller for both arguments does nothing, so a redundant switch never
     * deactivates and reactivates a controller. A null target empties the container and shows
     * nothing; a null from skips the deactivate step.
     */
    protected void switchController(IContentViewController from, IContentViewController controller) {
        if (from == controller) {
            return;
        }
        if (from != null) {
            from.onDeActive();
            if (mListener != null) {
                mListener.onDeActiveController(from);
            }
        }
        mContainer.removeAllViews();
        if (controller != null) {
            View view = controller.getView();
            // A view can have only one parent, so it is detached from any earlier parent first;
            // otherwise addView would throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            controller.onActive();
            if (mListener != null) {
                mListener.onActiveController(controller);
            }
        }
    }

    protected void destroyController(IContentViewController controller) {
        View view = controller.getView();
        // The view is removed only when it is a direct child of this container, so destroying a
        // controller that is not on screen leaves the current content in place.
        if (view != null && view.getParent() == mContainer) {
            mContainer.removeView(view);
        }
        controller.onDestroy();
        if (mListener != null) {
            mListener.onDestoryController(controller);
        }
    }
}
