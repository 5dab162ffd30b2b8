package com.renmevia.xbrowser.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.renmevia.xbrowser.Browser;

import java.util.Arrays;
import java.util.List;

public class BrowserProvider extends ContentProvider {
    public static final String AUTHORITY = "web.navigateur.browser.provider";
    private static final String PATH_AD_BLOCK_GROUP = "ad_block_group";
    /**
     * Only the tables listed here can be reached through getTable. A URI naming any other table is
     * rejected.
     */
    private static final List<String> TABLES = Arrays.asList(BrowserDbDefine.TBL_QUICK_ACCESS,
            BrowserDbDefine.TBL_HISTORY, BrowserDbDefine.TBL_BOOKMARK, BrowserDbDefine.TBL_DOWNLOAD,
            BrowserDbDefine.TBL_HOST_LIST, BrowserDbDefine.TBL_AD_RULE, BrowserDbDefine.TBL_READLATER);

    /**
     * These are public, non-final statics that are assigned in initBrowserProvider.
     */
    public static Uri CONTENT_URI_QUICK_ACCESS, CONTENT_URI_HISTORY, CONTENT_URI_BOOKMARK, CONTENT_URI_DOWNLOAD,
            CONTENT_URI_HOST_LIST, CONTENT_URI_AD_BLOCK_GROUP, CONTENT_URI_AD_RULE, CONTENT_URI_READLATER;

    public static void initBrowserProvider() {
        Uri base = Uri.parse("content://" + AUTHORITY);
        CONTENT_URI_QUICK_ACCESS = Uri.withAppendedPath(base, BrowserDbDefine.TBL_QUICK_ACCESS);
        CONTENT_URI_HISTORY = Uri.withAppendedPath(base, BrowserDbDefine.TBL_HISTORY);
        CONTENT_URI_BOOKMARK = Uri.withAppendedPath(base, BrowserDbDefine.TBL_BOOKMARK);
        CONTENT_URI_DOWNLOAD = Uri.withAppendedPath(base, BrowserDbDefine.TBL_DOWNLOAD);
        CONTENT_URI_HOST_LIST = Uri.withAppendedPath(base, BrowserDbDefine.TBL_HOST_LIST);
        CONTENT_URI_AD_RULE = Uri.withAppendedPath(base, BrowserDbDefine.TBL_AD_RULE);
        CONTENT_URI_READLATER = Uri.withAppendedPath(base, BrowserDbDefine.TBL_READLATER);
        CONTENT_URI_AD_BLOCK_GROUP = Uri.withAppendedPath(base, PATH_AD_BLOCK_GROUP);
        BrowserDbHelper.init(Browser.context);
    }

    /**
     * Accepts only URIs with exactly one path segment that names a listed table. For example,
     * ".../history" yields "history", while ".../history/5" or an unlisted name throws
     * IllegalArgumentException.
     */
    private static String getTable(Uri uri) {
        String table = uri.getLastPathSegment();
        if (uri.getPathSegments().size() != 1 || !TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = BrowserDbHelper.getInstance().getReadableDatabase();
        Cursor cursor;
        // ad_block_group is matched by its last segment and handled before getTable, which would
        // reject it. The caller's projection is replaced with rule_type and SUM(hit_times) AS
        // hit_count, grouped by rule_type. Selection, arguments and sort order still apply.
        if (PATH_AD_BLOCK_GROUP.equals(uri.getLastPathSegment())) {
            String[] columns = { BrowserDbDefine.AdRuleColumns.RULE_TYPE,
                    "SUM(" + BrowserDbDefine.AdRuleColumns.HIT_TIMES + ") AS hit_count" };
            cursor = db.query(BrowserDbDefine.TBL_AD_RULE, columns, selection, selectionArgs,
                    BrowserDbDefine.AdRuleColumns.RULE_TYPE, null, sortOrder);
        } else {
            cursor = db.query(getTable(uri), projection, selection, selectionArgs, null, null,
                    sortOrder);
        }
        // Registering the URI makes cursors from this query see the notifyChange calls issued by
        // insert, delete and update on the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // ad_block_group is checked first because getTable would throw for it.
        if (PATH_AD_BLOCK_GROUP.equals(uri.getLastPathSegment())) {
            return "vnd.android.cursor.dir/vnd.browser." + PATH_AD_BLOCK_GROUP;
        }
        return "vnd.android.cursor.dir/vnd.browser." + getTable(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTable(uri);
        SQLiteDatabase db = BrowserDbHelper.getInstance().getWritableDatabase();
        long rowId = -1;
        // The URL is read for every table but is only used for the history upsert below.
        String url = values.getAsString(BrowserDbDefine.HistoryColumns.URL);
        if (BrowserDbDefine.TBL_HISTORY.equals(table) && url != null) {
            Cursor cursor = db.query(table, new String[] { BrowserDbDefine.HistoryColumns._ID,
                    BrowserDbDefine.HistoryColumns.VISITS }, BrowserDbDefine.HistoryColumns.URL + " = ?",
                    new String[] { url }, null, null, null);
            // An existing history row with the same URL is updated with the incoming values, and
            // its visits become the stored count plus the incoming count, or plus 1 when none is
            // given. For example, 4 stored visits with no incoming count gives 5, and with an
            // incoming 3 gives 7. Only the first matching row is changed.
            if (cursor.moveToFirst()) {
                rowId = cursor.getLong(0);
                Integer visits = values.getAsInteger(BrowserDbDefine.HistoryColumns.VISITS);
                ContentValues merged = new ContentValues(values);
                merged.put(BrowserDbDefine.HistoryColumns.VISITS, cursor.getInt(1) + (visits == null ? 1 : visits));
                db.update(table, merged, BrowserDbDefine.HistoryColumns._ID + " = ?",
                        new String[] { String.valueOf(rowId) });
            }
            cursor.close();
        }
        if (rowId == -1) {
            // A plain insert runs for non-history tables and for history URLs with no existing
            // row. SQLiteDatabase.insert returns -1 on failure.
            rowId = db.insert(table, null, values);
        }
        if (rowId == -1) {
            // A failed insert returns null without notifying observers.
            return null;
        }
        // Observers of the table URI are notified whether the row was inserted or updated.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The selection is passed straight to SQLite, so a null selection deletes every row of the
        // table. Observers are notified even when nothing was deleted.
        int count = BrowserDbHelper.getInstance().getWritableDatabase().delete(getTable(uri),
                selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As with delete, a null selection updates every row, and observers are notified
        // regardless of the count.
        int count = BrowserDbHelper.getInstance().getWritableDatabase().update(getTable(uri), values,
                selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
