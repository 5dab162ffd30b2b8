// Stand-in for the Facebook interstitial ad: no ad network here; it logs what it is asked and serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final String mPlacementId;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void loadAd() {
        Log.i("InterstitialAd", "loadAd " + mPlacementId + ": no ad served");
    }

    public void destroy() {
        Log.i("InterstitialAd", "destroy " + mPlacementId);
    }
}
