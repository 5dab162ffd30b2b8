/*
 * Loads bookmarks with the shared history query, run against the URI given as this data source's
 * URL. Rows with the same URL can optionally be merged, and params supply the projection,
 * selection, arguments and sort order.
 */
package com.renmevia.xbrowser.ds;

import android.content.Context;
import android.net.Uri;

import com.renmevia.datasource.DataSource;

import java.util.ArrayList;
import java.util.HashMap;

public class DsBookmark extends DataSource {
    private boolean mMergeSameUrl;

    public DsBookmark(boolean mergeSameUrl) {
        mMergeSameUrl = mergeSameUrl;
    }

    @Override
    protected ArrayList loadData(Context context, HashMap params) throws Exception {
        return DsHistory.queryHistories(context.getContentResolver(), Uri.parse(getDataSourceUrl()), params,
                mMergeSameUrl);
    }
}
