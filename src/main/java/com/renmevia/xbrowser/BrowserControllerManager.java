/*
 * Keeps the browser windows as a list of stacks and tracks the active one by index, which is -1
 * when there is none. Opening a controller pushes it onto a stack, dropping any forward pages, and
 * swaps the shown view through the inherited switchController. Back and forward first use the
 * current controller's own history and only then move within the stack. Closing a window shifts
 * the active index, shows another window, and then destroys the closed window's controllers.
 * saveState and restoreState keep only each window's current URL in a Bundle and reopen those URLs
 * through the activity.
 */
package com.renmevia.xbrowser;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.renmevia.appbase.ContentViewControllerManager;
import com.renmevia.appbase.IContentViewController;

import java.util.ArrayList;
import java.util.List;

// Each stack is a window; its controllers are the window's back/forward list.
public class BrowserControllerManager extends ContentViewControllerManager {
    private static final String STATE_URLS = "browser_windows";
    private static final String STATE_ACTIVE = "browser_active_window";
    /**
     * Shared by all managers, so window ids stay unique within the process: "window-1", "window-2"
     * and so on.
     */
    private static int sNextStackId = 1;

    private BrowserActivity mActivity = null;
    private ArrayList<BrowserControllerStack> mStacks = new ArrayList<BrowserControllerStack>();
    private int mActiveStack = -1;

    public static class BrowserControllerStack {
        private BrowserControllerManager mManager;
        private ArrayList<BrowserController> mControllers = new ArrayList<BrowserController>();
        /**
         * Index of the shown controller in mControllers; it is -1 only while the stack is empty.
         */
        private int mCurrent = -1;
        private String mId;

        BrowserControllerStack(BrowserControllerManager manager) {
            mManager = manager;
            mId = "window-" + (sNextStackId++);
        }

        public String getId() {
            return mId;
        }

        public BrowserController getCurrentController() {
            return mCurrent >= 0 ? mControllers.get(mCurrent) : null;
        }

        public List getBackForwardList() {
            // The live list, not a copy, unlike getControllersByStackIndex.
            return mControllers;
        }

        public void destroy() {
            for (BrowserController controller : mControllers) {
                mManager.destroyController(controller);
            }
            mControllers.clear();
            mCurrent = -1;
        }

        void push(BrowserController controller) {
            // Pages after the current one are forward history that a new page replaces.
            while (mControllers.size() > mCurrent + 1) {
                mManager.destroyController(mControllers.remove(mControllers.size() - 1));
            }
            mControllers.add(controller);
            mCurrent = mControllers.size() - 1;
        }
    }

    public BrowserControllerManager(BrowserActivity activity, FrameLayout container) {
        super(container);
        mActivity = activity;
    }

    public int getCountStacks() {
        return mStacks.size();
    }

    public BrowserControllerStack getStack(int index) {
        return mStacks.get(index);
    }

    public BrowserControllerStack getActiveStack() {
        return mActiveStack >= 0 ? mStacks.get(mActiveStack) : null;
    }

    public int getActiveStackIndex() {
        return mActiveStack;
    }

    public IContentViewController getActiveController() {
        BrowserControllerStack stack = getActiveStack();
        return stack != null ? stack.getCurrentController() : null;
    }

    public void activeController(BrowserController controller) {
        activeController(controller, mActiveStack);
    }

    public void activeController(BrowserController controller, int stackIndex) {
        // An out-of-range index, such as -1 before any window exists, opens a new active window
        // instead.
        if (stackIndex < 0 || stackIndex >= mStacks.size()) {
            createNewStackForController(controller, true);
            return;
        }
        // Taken before the push, which changes the current controller.
        BrowserController from = (BrowserController) getActiveController();
        mStacks.get(stackIndex).push(controller);
        mActiveStack = stackIndex;
        switchController(from, controller);
    }

    public void createNewStackForController(BrowserController controller, boolean active) {
        BrowserControllerStack stack = new BrowserControllerStack(this);
        stack.push(controller);
        mStacks.add(stack);
        // The first window always becomes active, even when active is false.
        if (active || mActiveStack < 0) {
            switchStack(mStacks.size() - 1);
        }
    }

    public void switchStack(int index) {
        BrowserController from = (BrowserController) getActiveController();
        mActiveStack = index;
        switchController(from, mStacks.get(index).getCurrentController());
    }

    public void closeStack(int index) {
        BrowserControllerStack stack = mStacks.remove(index);
        // The active index is fixed before destroy. With three windows and window 2 active,
        // closing it activates min(2, 1) = 1; closing window 0 instead moves the active index from
        // 2 to 1.
        if (index == mActiveStack) {
            mActiveStack = -1;
            if (!mStacks.isEmpty()) {
                mActiveStack = Math.min(index, mStacks.size() - 1);
                // Null is passed as the from controller because the closed window's controllers
                // are destroyed right after.
                switchController(null, getActiveStack().getCurrentController());
            }
        } else if (index < mActiveStack) {
            mActiveStack--;
        }
        stack.destroy();
    }

    public int getStackIndexByController(BrowserController controller) {
        for (int i = 0; i < mStacks.size(); i++) {
            // Searches every controller in each window, not only the current ones, and returns -1
            // when no window holds it.
            if (mStacks.get(i).mControllers.contains(controller)) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList getControllersByStackIndex(int index) {
        // A copy, so later pushes or closes do not change what the caller holds.
        return new ArrayList(mStacks.get(index).mControllers);
    }

    public boolean canGoBack() {
        BrowserControllerStack stack = getActiveStack();
        // True when the page has its own history or an earlier controller exists in this window.
        return stack != null && stack.mCurrent >= 0
                && (stack.getCurrentController().canGoBack() || stack.mCurrent > 0);
    }

    public boolean canGoForward() {
        BrowserControllerStack stack = getActiveStack();
        return stack != null && stack.mCurrent >= 0
                && (stack.getCurrentController().canGoForward() || stack.mCurrent < stack.mControllers.size() - 1);
    }

    public void goBack() {
        if (!canGoBack()) {
            return;
        }
        BrowserControllerStack stack = getActiveStack();
        BrowserController from = stack.getCurrentController();
        // In-page history is used before stepping to the previous controller, which stays in the
        // stack for goForward.
        if (from.canGoBack()) {
            from.goBack();
        } else {
            stack.mCurrent--;
            switchController(from, stack.getCurrentController());
        }
        if (mListener != null) {
            mListener.onGoBack();
        }
    }

    public void goForward() {
        if (!canGoForward()) {
            return;
        }
        BrowserControllerStack stack = getActiveStack();
        BrowserController from = stack.getCurrentController();
        if (from.canGoForward()) {
            from.goForward();
        } else {
            stack.mCurrent++;
            switchController(from, stack.getCurrentController());
        }
        if (mListener != null) {
            mListener.onGoForward();
        }
    }

    public void saveState(Bundle outState) {
        ArrayList<String> urls = new ArrayList<String>();
        for (BrowserControllerStack stack : mStacks) {
            BrowserController controller = stack.getCurrentController();
            // Only each window's current URL is kept, not its back/forward list; windows with no
            // URL are left out.
            if (controller != null && controller.getUrl() != null) {
                urls.add(controller.getUrl());
            }
        }
        outState.putStringArrayList(STATE_URLS, urls);
        outState.putInt(STATE_ACTIVE, mActiveStack);
    }

    public boolean restoreState(Bundle savedState) {
        ArrayList<String> urls = savedState.getStringArrayList(STATE_URLS);
        if (urls == null) {
            return false;
        }
        int active = savedState.getInt(STATE_ACTIVE, 0);
        for (int i = 0; i < urls.size(); i++) {
            // Each URL opens as a new tab, and only the one at the saved active index opens
            // active.
            mActivity.openUrlOnNewTab(urls.get(i), i == active, 0);
        }
        // True only when at least one window exists afterwards.
        return mStacks.size() > 0;
    }
}
