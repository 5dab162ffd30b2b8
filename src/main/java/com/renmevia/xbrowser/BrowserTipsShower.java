/*
 * Shows one-time hint messages in a message box over the activity's root container. Each hint has
 * two guards: a preference key remembers across launches that it was shown, and the static
 * mOneTipsShowed flag lets at most one hint appear per process. init must be called with the
 * activity before any show call, because the message text and the UI thread both come from it.
 */
package com.renmevia.xbrowser;

import com.renmevia.widget.messagebox.MessageBoxHelper;

import web.navigateur.browser.R;

public class BrowserTipsShower {
    public static final int TIPS_BACK_OR_FORWARD_GESTURE = 4;
    /**
     * Public and static, so it is shared by all callers; once set, showTipsOnce skips every later
     * hint in this process unless other code clears it.
     */
    public static boolean mOneTipsShowed = false;
    private static BrowserTipsShower sInstance = null;
    private BrowserActivity mActivity = null;

    private BrowserTipsShower() {
    }

    public static BrowserTipsShower getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserTipsShower();
        }
        return sInstance;
    }

    public void init(BrowserActivity activity) {
        mActivity = activity;
    }

    private void showTipsOnce(String prefKey, int messageId) {
        BrowserSettings settings = BrowserSettings.getInstance();
        if (mOneTipsShowed || settings.getPreferenceValue(prefKey, false)) {
            return;
        }
        mOneTipsShowed = true;
        // The preference is written before the box is posted, so a hint counts as seen even if the
        // message never appears.
        settings.putBooleanPreferenceValue(prefKey, true);
        final String message = mActivity.getString(messageId);
        // The page bridge calls in from its own thread; the bar is added on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageBoxHelper.getInstance().showMessageBox(mActivity.getRootContainer(), message, null, false);
            }
        });
    }

    public void showTips(int tipsId) {
        // Only the gesture hint has an id here, and it is skipped while back/forward gestures are
        // disabled in settings.
        if (tipsId == TIPS_BACK_OR_FORWARD_GESTURE && !BrowserSettings.getInstance().mDisableBackForwardGesture) {
            showTipsBackOrForwardGesture();
        }
    }

    public void showTipsBackOrForwardGesture() {
        showTipsOnce(PreferenceKeys.PREF_TIPS_FORWARD_OR_BACKWARD_GESTURE_SHOWED, R.string.tips_back_forward_gesture);
    }

    public void showTipsSwipeToDeleteBookmarkItem() {
        showTipsOnce(PreferenceKeys.PREF_TIPS_SWIPE_TO_DELETE_BOOKMARK_ITEM, R.string.tips_swipe_to_delete_bookmark_item);
    }
}
