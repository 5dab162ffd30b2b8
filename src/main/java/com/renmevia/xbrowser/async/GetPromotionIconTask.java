/*
 * Fetches a text payload off the UI thread and hands it to a listener. doInBackground resolves the
 * URL and loads it, and onPostExecute, which AsyncTask runs on the UI thread, passes the string or
 * null on.
 */
package com.renmevia.xbrowser.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renmevia.datasource.AsyncHttpDataSourceLoader;
import com.renmevia.utils.AppProperties;
import com.renmevia.xbrowser.BrowserSettings;

public class GetPromotionIconTask extends AsyncTask<Void, Void, String> {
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
            // The URL comes from the browser preference; if that is unset, the app property with
            // the same key is the fallback, and null is the last default.
            String url = BrowserSettings.getInstance().getPreferenceValue(PREF_PROMOTION_URL,
                    AppProperties.getInstance().getString(PREF_PROMOTION_URL, null));
            return AsyncHttpDataSourceLoader.getInstance().loadString(url);
        } catch (Exception e) {
            Log.e("GetPromotionIconTask", "can't load the promotion data");
            e.printStackTrace();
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
