// Stand-in for Google Analytics' tracker: keeps the screen name and logs each hit it is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private String mTrackingId;
    private String mScreenName = null;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new HashMap<String, String>(hit);
        if (mScreenName != null) {
            params.put("&cd", mScreenName);
        }
        Log.i("GoogleAnalytics", "send " + mTrackingId + " " + params);
    }
}
