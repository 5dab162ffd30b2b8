/*
 * Reads history rows through the content resolver into History objects, optionally folding rows
 * that share a URL into one. The static query is shared with the bookmark data source.
 */
package com.renmevia.xbrowser.ds;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.renmevia.datasource.DataSource;
import com.renmevia.xbrowser.model.History;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DsHistory extends DataSource {
    private boolean mMergeSameUrl;

    public DsHistory(boolean mergeSameUrl) {
        mMergeSameUrl = mergeSameUrl;
    }

    @Override
    protected ArrayList loadData(Context context, HashMap params) throws Exception {
        return queryHistories(context.getContentResolver(), Uri.parse(getDataSourceUrl()), params, mMergeSameUrl);
    }

    /**
     * Params may carry "projection", "selection", "args" and "sort_order". A missing key passes
     * null to the resolver, and null params are treated as an empty map.
     */
    static ArrayList queryHistories(ContentResolver resolver, Uri uri, HashMap params, boolean mergeSameUrl) {
        if (params == null) {
            params = new HashMap();
        }
        Cursor cursor = resolver.query(uri, (String[]) params.get("projection"), (String) params.get("selection"),
                (String[]) params.get("args"), (String) params.get("sort_order"));
        LinkedHashMap<String, History> merged = new LinkedHashMap<String, History>();
        ArrayList result = new ArrayList();
        // When the resolver returns no cursor, the result is an empty list rather than an
        // exception.
        if (cursor == null) {
            return result;
        }
        try {
            // A column missing from the projection gives an index of -1. In that case the field is
            // left null for text or 0 for numbers, so a narrow projection still works.
            int iTitle = cursor.getColumnIndex("title");
            int iUrl = cursor.getColumnIndex("url");
            int iVisits = cursor.getColumnIndex("visits");
            int iLastVisit = cursor.getColumnIndex("last_visit");
            while (cursor.moveToNext()) {
                History his = new History();
                his.title = iTitle < 0 ? null : cursor.getString(iTitle);
                his.url = iUrl < 0 ? null : cursor.getString(iUrl);
                his.visits = iVisits < 0 ? 0 : cursor.getInt(iVisits);
                his.last_visit = iLastVisit < 0 ? 0 : cursor.getLong(iLastVisit);
                // When merging, the first row for a URL keeps its place in the result, and later
                // rows only update it. Visits are summed, and a newer last_visit also brings its
                // title. For example, rows (A, 3 visits, time 10) then (A, 2 visits, time 20) give
                // one A with 5 visits, time 20 and the second row's title. Rows with a null URL
                // are never merged.
                History same = mergeSameUrl && his.url != null ? merged.get(his.url) : null;
                if (same == null) {
                    if (mergeSameUrl && his.url != null) {
                        merged.put(his.url, his);
                    }
                    result.add(his);
                } else {
                    same.visits += his.visits;
                    if (his.last_visit > same.last_visit) {
                        same.last_visit = his.last_visit;
                        same.title = his.title;
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
