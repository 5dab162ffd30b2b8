/*
 * Sets up the app's remote data sources. init registers the DsSugKeyword prototype and then, on a
 * new thread, downloads a JSON list from the server and builds one data source per entry. Each
 * entry gives a type, a name and a URL. The entry URL and the list address are both resolved
 * against the server URL. The source is registered by name and loaded with this object as
 * listener, which only logs the outcome.
 */
package com.renmevia.mcms;

import android.content.Context;
import android.util.Log;

import com.renmevia.datasource.AsyncHttpDataSourceLoader;
import com.renmevia.datasource.DataSource;
import com.renmevia.datasource.DataSourceListener;
import com.renmevia.datasource.DataSourceManager;
import com.renmevia.xbrowser.ds.DsSugKeyword;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;

public class MCMSClientAPI implements DataSourceListener {
    public static final String DATA_SOURCE_LIST = "datasources.json";
    private static MCMSClientAPI sInstance;

    public static synchronized MCMSClientAPI getInstance() {
        if (sInstance == null) {
            sInstance = new MCMSClientAPI();
        }
        return sInstance;
    }

    public void init(Context context, final String serverUrl) {
        // The prototype is registered before the list is read; otherwise createDataSource would
        // return null for its type and those entries would be skipped.
        DataSourceManager.getInstance().registerDataSourcePrototype(new DsSugKeyword());
        new Thread(new Runnable() {
            public void run() {
                loadDataSources(serverUrl);
            }
        }, "MCMSClientAPI").start();
    }

    private void loadDataSources(String serverUrl) {
        DataSourceManager dsMgr = DataSourceManager.getInstance();
        try {
            URL base = new URL(serverUrl);
            // new URL(base, ...) resolves relative to the server URL, so a base ending in a slash
            // gets the file name appended, while a base without one has its last path segment
            // replaced.
            JSONArray list = new JSONArray(AsyncHttpDataSourceLoader.getInstance().loadString(
                    new URL(base, DATA_SOURCE_LIST).toString()));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                DataSource dataSource = dsMgr.createDataSource(item.getString("type"));
                if (dataSource == null) {
                    Log.w("MCMSClientAPI", "no prototype of type " + item.getString("type"));
                    // An unknown type skips only that entry; a missing key or any other error ends
                    // the rest of the list through the catch below.
                    continue;
                }
                dataSource.setDataSourceName(item.getString("name"));
                dataSource.setDataSourceUrl(new URL(base, item.getString("url")).toString());
                dsMgr.registerDataSource(dataSource);
                dsMgr.asyncloadDataSource(dataSource, false, this, null);
            }
        } catch (Exception e) {
            Log.e("MCMSClientAPI", "can't load the data source list of " + serverUrl);
            e.printStackTrace();
        }
    }

    public void notifyDataSourceIsReady(DataSource dataSource) {
        // Runs on the main thread after a successful load.
        Log.i("MCMSClientAPI", dataSource.getDataSourceName() + ": " + dataSource.getData().size() + " items");
    }

    public void notifyDataSourceLoadError(DataSource dataSource) {
        Log.w("MCMSClientAPI", dataSource.getDataSourceName() + " failed to load from " + dataSource.getDataSourceUrl());
    }
}
