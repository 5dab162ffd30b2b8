/*
 * Owns the browser.db SQLite database as a process-wide singleton. It creates all tables when the
 * file is first made and offers a URL lookup for quick-access entries. init replaces the current
 * instance, while getInstance lazily creates one from the application context if init has not run
 * yet.
 */
package com.renmevia.xbrowser.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renmevia.xbrowser.Browser;

public class BrowserDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "browser.db";
    private static final int DB_VERSION = 1;

    private static BrowserDbHelper sInstance = null;

    private BrowserDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Called from BrowserProvider.initBrowserProvider. The previous helper is closed before it is
     * replaced, so database handles obtained from it should not be used after a re-init.
     */
    static synchronized void init(Context context) {
        if (sInstance != null) {
            sInstance.close();
        }
        sInstance = new BrowserDbHelper(context);
    }

    public static synchronized BrowserDbHelper getInstance() {
        if (sInstance == null) {
            // The fallback relies on Browser.context already being set when this is first called.
            sInstance = new BrowserDbHelper(Browser.context);
        }
        return sInstance;
    }

    /**
     * Returns true when at least one row has exactly this URL, because moveToFirst fails on an
     * empty cursor. The finally block closes the cursor even though the result is returned from
     * inside try.
     */
    public boolean isExistQuickAccess(String url) {
        Cursor cursor = getReadableDatabase().query(BrowserDbDefine.TBL_QUICK_ACCESS,
                new String[] { BrowserDbDefine.QuickAccessColumns._ID }, BrowserDbDefine.QuickAccessColumns.URL + " = ?",
                new String[] { url }, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BrowserDbDefine.SQL_CREATE_TABLE_AD_RULE);
        db.execSQL(BrowserDbDefine.SQL_CREATE_TABLE_BOOKMARK);
        db.execSQL(BrowserDbDefine.SQL_CREATE_TABLE_HOST_LIST);
        db.execSQL(BrowserDbDefine.SQL_CREATE_TABLE_HISTORY);
        db.execSQL(BrowserDbDefine.SQL_CREATE_TABLE_H5STORE);
        db.execSQL(BrowserDbDefine.SQL_CREATE_TABLE_LAUNCHER);
        db.execSQL(BrowserDbDefine.SQL_CREATE_TABLE_QUICK_ACCESS);
        db.execSQL(BrowserDbDefine.SQL_CREATE_TABLE_DOWNLOAD);
        db.execSQL(BrowserDbDefine.SQL_CREATE_TABLE_SEARCH_HIS);
        db.execSQL(BrowserDbDefine.SQL_CREATE_TABLE_READLATER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
