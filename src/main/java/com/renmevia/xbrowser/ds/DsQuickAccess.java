/*
 * Maps JSON items to QuickAccess entries, then inserts each entry whose URL is not yet in the
 * quick-access table. It also starts an icon download for every entry, whether new or already
 * stored. The full loaded list is returned.
 */
package com.renmevia.xbrowser.ds;

import android.content.ContentValues;
import android.content.Context;

import com.renmevia.datasource.DataSource;
import com.renmevia.helpers.AsyncImageDownloader;
import com.renmevia.utils.AppUtils;
import com.renmevia.xbrowser.model.QuickAccess;
import com.renmevia.xbrowser.provider.BrowserDbHelper;
import com.renmevia.xbrowser.provider.BrowserProvider;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class DsQuickAccess extends DataSource {
    @Override
    protected Object toItem(JSONObject item) throws Exception {
        QuickAccess qa = new QuickAccess();
        qa.setGuid(item.optString("guid", null));
        // title and url are required and throw when missing. guid and the timestamps fall back to
        // null.
        qa.setTitle(item.getString("title"));
        qa.setUrl(item.getString("url"));
        qa.setCreated_at(item.optString("created_at", null));
        qa.setUpdated_at(item.optString("updated_at", null));
        return qa;
    }

    @Override
    protected ArrayList loadData(Context context, HashMap params) throws Exception {
        ArrayList list = super.loadData(context, params);
        for (int i = 0; i < list.size(); i++) {
            QuickAccess qa = (QuickAccess) list.get(i);
            // Existence is checked by URL directly through the database helper. The insert goes
            // through the content provider, so observers of the quick-access URI are notified.
            if (!BrowserDbHelper.getInstance().isExistQuickAccess(qa.getUrl())) {
                ContentValues cv = new ContentValues();
                cv.put("title", qa.getTitle());
                cv.put("url", qa.getUrl());
                cv.put("guid", qa.getGuid());
                // The stored timestamp is the insertion time in milliseconds, not the item's
                // created_at.
                cv.put("create_at", System.currentTimeMillis());
                context.getContentResolver().insert(BrowserProvider.CONTENT_URI_QUICK_ACCESS, cv);
            }
            // No download starts when no icon URL can be derived.
            String iconUrl = AppUtils.getIconUrl(qa.getUrl());
            if (iconUrl != null) {
                AsyncImageDownloader.getInstance().download(iconUrl);
            }
        }
        return list;
    }
}
