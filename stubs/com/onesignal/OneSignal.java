// Stand-in for OneSignal push: takes the start-up options and logs them when started.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private Context mContext;
        private OSInFocusDisplayOption mDisplayOption;
        private boolean mUnsubscribeWhenDisabled = false;

        Builder(Context context) {
            mContext = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            mDisplayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            mUnsubscribeWhenDisabled = unsubscribe;
            return this;
        }

        public void init() {
            Log.i("OneSignal", "init " + mContext.getPackageName() + " inFocusDisplaying=" + mDisplayOption
                    + " unsubscribeWhenNotificationsAreDisabled=" + mUnsubscribeWhenDisabled);
        }
    }
}
