package com.renmevia.xbrowser.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renmevia.datasource.AsyncHttpDataSourceLoader;
import com.renmevia.utils.AppProperties;
import com.renmevia.xbrowser.BrowserSettings;

/**
 * Fetches the promotion JSON from the URL in the settings ("promotion_url", by default from
 * app_default_conf.json) and hands it, or null when it can't be had, to the listener on the main thread.
 */
public class GetPromotionIconTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "GetPromotionIconTask";
    public static final String PREF_PROMOTION_URL = "promotion_url";

    public interface OnDownloadUpdateListener {
        void OnDownloadDeckFinish(String result);
    }

    private final OnDownloadUpdateListener mListener;

    public GetPromotionIconTask(Context context, OnDownloadUpdateListener listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(Void... v) {
        try {
            String url = BrowserSettings.getInstance().getPreferenceValue(PREF_PROMOTION_URL,
                    AppProperties.getInstance().getString(PREF_PROMOTION_URL, null));
            return AsyncHttpDataSourceLoader.getInstance().loadString(url);
        } catch (Exception e) {
            Log.e(TAG, "can't load the promotion data", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mListener != null) {
            mListener.OnDownloadDeckFinish(result);
        }
    }
}
