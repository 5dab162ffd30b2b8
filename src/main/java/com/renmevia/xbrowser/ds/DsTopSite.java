package com.renmevia.xbrowser.ds;

import android.content.Context;

import com.renmevia.datasource.AsyncHttpDataSourceLoader;
import com.renmevia.datasource.DataSource;
import com.renmevia.xbrowser.model.TopSite;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/** The content server's top sites, as the TopSite list SuggestionsAdapter reads. */
public class DsTopSite extends DataSource {
    @Override
    protected ArrayList loadData(Context context, HashMap params) throws Exception {
        JSONArray items = new JSONArray(AsyncHttpDataSourceLoader.getInstance().loadString(getDataSourceUrl()));
        ArrayList list = new ArrayList();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            TopSite topSite = new TopSite();
            topSite.setTitle(item.getString("title"));
            topSite.setUrl(item.getString("url"));
            list.add(topSite);
        }
        return list;
    }
}
