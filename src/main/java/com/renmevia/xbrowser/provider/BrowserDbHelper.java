package com.renmevia.xbrowser.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renmevia.xbrowser.Browser;

public class BrowserDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "browser.db";
    private static final int DB_VERSION = 1;
    private static final String[] TABLES = { BrowserDbDefine.TBL_AD_RULE, BrowserDbDefine.TBL_BOOKMARK,
            BrowserDbDefine.TBL_HOST_LIST, BrowserDbDefine.TBL_HISTORY, BrowserDbDefine.TBL_H5STORE,
            BrowserDbDefine.TBL_LAUNCHER, BrowserDbDefine.TBL_QUICK_ACCESS, BrowserDbDefine.TBL_DOWNLOAD,
            BrowserDbDefine.TBL_SEARCH_HIS, BrowserDbDefine.TBL_READLATER };

    private static BrowserDbHelper sInstance = null;

    private BrowserDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    static synchronized void init(Context context) {
        if (sInstance != null) {
            sInstance.close();
        }
        sInstance = new BrowserDbHelper(context);
    }

    public static synchronized BrowserDbHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserDbHelper(Browser.context);
        }
        return sInstance;
    }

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
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
