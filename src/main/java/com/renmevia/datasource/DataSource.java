/*
 * Base for a named, typed set of items loaded from a URL. DataSourceManager creates instances from
 * registered prototypes and fills in name and URL, then runs loadData on its worker thread and
 * stores the result through setData. Subclasses change how a JSON object becomes an item by
 * overriding toItem, or replace loadData entirely.
 */
package com.renmevia.datasource;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DataSource {
    private String mDataSourceType;
    private String mDataSourceName;
    private String mDataSourceUrl;
    private ArrayList mData;

    public String getDataSourceType() {
        return mDataSourceType;
    }

    public void setDataSourceType(String type) {
        mDataSourceType = type;
    }

    public String getDataSourceName() {
        return mDataSourceName;
    }

    public void setDataSourceName(String name) {
        mDataSourceName = name;
    }

    public String getDataSourceUrl() {
        return mDataSourceUrl;
    }

    public void setDataSourceUrl(String url) {
        mDataSourceUrl = url;
    }

    public ArrayList getData() {
        return mData;
    }

    /**
     * Package-private, so only classes in this package, such as the manager, store loaded results.
     */
    void setData(ArrayList data) {
        mData = data;
    }

    // Runs off the main thread. Unless a source loads in its own way, the URL answers a JSON array
    // whose objects toItem turns into items.
    protected ArrayList loadData(Context context, HashMap params) throws Exception {
        JSONArray items = new JSONArray(AsyncHttpDataSourceLoader.getInstance().loadString(getDataSourceUrl()));
        ArrayList list = new ArrayList();
        for (int i = 0; i < items.length(); i++) {
            list.add(toItem(items.getJSONObject(i)));
        }
        return list;
    }

    /**
     * By default the JSONObject itself is the item.
     */
    protected Object toItem(JSONObject item) throws Exception {
        return item;
    }
}
