/*
 * Fetches search suggestions for the "wd" keyword from the data source URL. The response is a JSON
 * array of strings, and each string becomes a KeyWord marked as coming from the search API.
 */
package com.renmevia.xbrowser.ds;

import android.content.Context;

import com.renmevia.datasource.AsyncHttpDataSourceLoader;
import com.renmevia.datasource.DataSource;
import com.renmevia.xbrowser.model.KeyWord;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class DsSugKeyword extends DataSource {
    public DsSugKeyword() {
        setDataSourceType("browser.sug.keyword");
    }

    @Override
    protected ArrayList loadData(Context context, HashMap params) throws Exception {
        String url = getDataSourceUrl();
        Object wd = params == null ? null : params.get("wd");
        if (wd != null) {
            // wd is appended with "?" or "&" depending on whether the URL already has a query. For
            // example, "base?x=1" with "a b" becomes "base?x=1&wd=a+b", because URLEncoder turns
            // spaces into "+". Without wd, the base URL is fetched unchanged.
            url += (url.indexOf('?') < 0 ? "?" : "&") + "wd=" + URLEncoder.encode(wd.toString(), "UTF-8");
        }
        JSONArray words = new JSONArray(AsyncHttpDataSourceLoader.getInstance().loadString(url));
        ArrayList list = new ArrayList();
        for (int i = 0; i < words.length(); i++) {
            KeyWord keyWord = new KeyWord();
            keyWord.source = KeyWord.SOURCE_SEARCH_API;
            keyWord.keyWord = words.getString(i);
            list.add(keyWord);
        }
        return list;
    }
}
