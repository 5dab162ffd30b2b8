/*
 * Builds a fixed list of the built-in browser: pages. Each entry gets a localized title and an
 * icon resolved from its URL.
 */
package com.renmevia.xbrowser.ds;

import android.content.Context;

import com.renmevia.datasource.DataSource;
import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.model.LocalUrl;

import java.util.ArrayList;
import java.util.HashMap;

import web.navigateur.browser.R;

public class DsLocalUrl extends DataSource {
    /**
     * URLS and TITLES are parallel arrays, and item i pairs URLS[i] with TITLES[i]. Both arrays
     * must keep the same length and order.
     */
    private static final String[] URLS = { "browser:home", "browser:history", "browser:bookmark",
            "browser:download", "browser:offline-page", "browser:setting" };
    private static final int[] TITLES = { R.string.local_url_home, R.string.local_url_history,
            R.string.local_url_bookmark, R.string.local_url_download, R.string.local_url_offline_page,
            R.string.local_url_setting };

    // Each URL is listed once, so mergeSameUrl changes nothing.
    public DsLocalUrl(boolean mergeSameUrl) {
    }

    @Override
    protected ArrayList loadData(Context context, HashMap params) throws Exception {
        ArrayList result = new ArrayList();
        for (int i = 0; i < URLS.length; i++) {
            LocalUrl url = new LocalUrl();
            url.title = context.getString(TITLES[i]);
            url.url = URLS[i];
            // Icons are resolved again on every load, one per page.
            url.icon = BrowserActivity.loadDrawableFromUrl(context, url.url);
            result.add(url);
        }
        return result;
    }
}
