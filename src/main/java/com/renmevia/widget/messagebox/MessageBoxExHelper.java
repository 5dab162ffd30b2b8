/*
 * Gives message boxes a default container, the main root frame of the activity passed to init, so
 * callers of the inherited show methods may pass a null container.
 */
package com.renmevia.widget.messagebox;

import android.app.Activity;
import android.widget.FrameLayout;

import web.navigateur.browser.R;

public class MessageBoxExHelper extends MessageBoxHelper {

    public static MessageBoxExHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MessageBoxExHelper();
        }
        return sInstance;
    }

    private static MessageBoxExHelper sInstance = null;

    private Activity mActivity = null;

    /**
     * Must run before any box is shown without a container.
     */
    public void init(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected FrameLayout getRootContainer() {
        return (FrameLayout) mActivity.findViewById(R.id.main_root);
    }
}
