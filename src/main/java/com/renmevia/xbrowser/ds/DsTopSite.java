/*
 * Maps each JSON item to a TopSite with its title and URL. Both fields are required, and getString
 * throws when either is missing.
 */
package com.renmevia.xbrowser.ds;

import com.renmevia.datasource.DataSource;
import com.renmevia.xbrowser.model.TopSite;

import org.json.JSONObject;

public class DsTopSite extends DataSource {
    @Override
    protected Object toItem(JSONObject item) throws Exception {
        TopSite topSite = new TopSite();
        topSite.setTitle(item.getString("title"));
        topSite.setUrl(item.getString("url"));
        return topSite;
    }
}
