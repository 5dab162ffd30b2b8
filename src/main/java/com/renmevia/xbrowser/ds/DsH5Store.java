/*
 * Downloads a JSON array of store entries and turns each one into an H5StoreItem for the returned
 * list and a row for the local h5store table. It then replaces the whole table with the new rows.
 * Parsing of every entry finishes before the database is touched, so a malformed entry throws
 * before any stored row is deleted. Items are returned in the order they were received.
 */
package com.renmevia.xbrowser.ds;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renmevia.datasource.AsyncHttpDataSourceLoader;
import com.renmevia.datasource.DataSource;
import com.renmevia.xbrowser.model.H5StoreItem;
import com.renmevia.xbrowser.provider.BrowserDbDefine;
import com.renmevia.xbrowser.provider.BrowserDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

// Browser registers this prototype without a type, so it sets its own.
public class DsH5Store extends DataSource {
    public DsH5Store() {
        setDataSourceType("browser.h5store");
    }

    @Override
    protected ArrayList loadData(Context context, HashMap params) throws Exception {
        JSONArray items = new JSONArray(AsyncHttpDataSourceLoader.getInstance().loadString(getDataSourceUrl()));
        ArrayList list = new ArrayList();
        ArrayList rows = new ArrayList();
        for (int i = 0; i < items.length(); i++) {
            JSONObject json = items.getJSONObject(i);
            H5StoreItem item = new H5StoreItem();
            // cate_id, title and url are required, and getString throws when any of them is
            // missing, which aborts the whole load. Optional strings default to null and numbers
            // to 0.
            item.cateid = json.getString("cate_id");
            item.title = json.getString("title");
            item.url = json.getString("url");
            item.intro = json.optString("intro", null);
            item.ctr_flag = json.optInt("ctr_flag", 0);
            item.score = json.optInt("score", 0);
            item.status = json.optInt("status", 0);
            item.created_at = json.optString("created_at", null);
            item.updated_at = json.optString("updated_at", null);
            list.add(item);
            ContentValues cv = new ContentValues();
            cv.put(BrowserDbDefine.H5StroeColumns.CATE_ID, item.cateid);
            // cate_name and tag are written only to the table row, never to the item. updated_at
            // goes only to the item.
            cv.put(BrowserDbDefine.H5StroeColumns.CATE_NAME, json.optString("cate_name", null));
            cv.put(BrowserDbDefine.H5StroeColumns.TITLE, item.title);
            cv.put(BrowserDbDefine.H5StroeColumns.INTRO, item.intro);
            cv.put(BrowserDbDefine.H5StroeColumns.URL, item.url);
            cv.put(BrowserDbDefine.H5StroeColumns.TAG, json.optString("tag", null));
            cv.put(BrowserDbDefine.H5StroeColumns.CTR_FLAG, item.ctr_flag);
            cv.put(BrowserDbDefine.H5StroeColumns.CREATED_AT, item.created_at);
            cv.put(BrowserDbDefine.H5StroeColumns.SCORE, item.score);
            cv.put(BrowserDbDefine.H5StroeColumns.STATUS, item.status);
            rows.add(cv);
        }
        SQLiteDatabase db = BrowserDbHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts run in one transaction. If anything throws before
            // setTransactionSuccessful, endTransaction rolls back and the previous rows survive.
            db.delete(BrowserDbDefine.TBL_H5STORE, null, null);
            for (int i = 0; i < rows.size(); i++) {
                db.insert(BrowserDbDefine.TBL_H5STORE, null, (ContentValues) rows.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return list;
    }
}
