package com.renmevia.xbrowser.ds;

import android.content.Context;

import com.renmevia.datasource.AsyncHttpDataSourceLoader;
import com.renmevia.datasource.DataSource;
import com.renmevia.xbrowser.model.Command;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/** The content server's commands, as a Command list. */
public class DsCommand extends DataSource {
    @Override
    protected ArrayList loadData(Context context, HashMap params) throws Exception {
        JSONArray items = new JSONArray(AsyncHttpDataSourceLoader.getInstance().loadString(getDataSourceUrl()));
        ArrayList list = new ArrayList();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Command command = new Command();
            command.command = item.getString("command");
            command.params = item.optString("params", null);
            command.action_url = item.optString("action_url", null);
            command.update_id = item.optString("update_id", null);
            list.add(command);
        }
        return list;
    }
}
