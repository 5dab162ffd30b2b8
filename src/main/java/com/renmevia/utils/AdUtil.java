/*
 * Creates a Facebook interstitial ad for the placement id in resources and starts loading it; the
 * caller decides when to show it.
 */
package com.renmevia.utils;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

import web.navigateur.browser.R;

public class AdUtil {
    public static InterstitialAd loadFbInterstitialAd(Activity activity) {
        InterstitialAd ad = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial_placement_id));
        ad.loadAd();
        return ad;
    }
}
