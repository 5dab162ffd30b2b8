/*
 * Fetches a JSON object from the data source URL and writes each top-level key into the browser
 * settings, using the type of its JSON value. Returns the list of keys written, in iteration
 * order.
 */
package com.renmevia.xbrowser.ds;

import android.content.Context;

import com.renmevia.datasource.AsyncHttpDataSourceLoader;
import com.renmevia.datasource.DataSource;
import com.renmevia.xbrowser.BrowserSettings;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DsConf extends DataSource {
    @Override
    protected ArrayList loadData(Context context, HashMap params) throws Exception {
        JSONObject conf = new JSONObject(AsyncHttpDataSourceLoader.getInstance().loadString(getDataSourceUrl()));
        BrowserSettings settings = BrowserSettings.getInstance();
        ArrayList keys = new ArrayList();
        Iterator it = conf.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = conf.get(key);
            // Booleans and ints keep their type. Every other value, including longs, doubles,
            // nested objects and JSON null, is stored as its string form, so 1.5 becomes "1.5".
            if (value instanceof Boolean) {
                settings.putBooleanPreferenceValue(key, (Boolean) value);
            } else if (value instanceof Integer) {
                settings.putIntPreferenceValue(key, (Integer) value);
            } else {
                settings.putStringPreferenceValue(key, String.valueOf(value));
            }
            keys.add(key);
        }
        return keys;
    }
}
