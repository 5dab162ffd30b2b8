// Stand-in for Google Analytics: makes trackers and logs the activity starts and stops it is told of.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance = null;
    private Context mContext;

    private GoogleAnalytics(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics(context);
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        Log.i("GoogleAnalytics", "newTracker " + trackingId);
        return new Tracker(trackingId);
    }

    public Tracker newTracker(int configResId) {
        // Uses the resource's entry name as the tracking id; the real SDK instead reads tracker
        // settings from that XML resource.
        return newTracker(mContext.getResources().getResourceEntryName(configResId));
    }

    public void reportActivityStart(Activity activity) {
        Log.i("GoogleAnalytics", "activity start " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i("GoogleAnalytics", "activity stop " + activity.getClass().getName());
    }
}
