/*
 * Maps each JSON item to a Command. Only "command" is required, and params, action_url and
 * update_id become null when absent.
 */
package com.renmevia.xbrowser.ds;

import com.renmevia.datasource.DataSource;
import com.renmevia.xbrowser.model.Command;

import org.json.JSONObject;

public class DsCommand extends DataSource {
    @Override
    protected Object toItem(JSONObject item) throws Exception {
        Command command = new Command();
        command.command = item.getString("command");
        command.params = item.optString("params", null);
        command.action_url = item.optString("action_url", null);
        command.update_id = item.optString("update_id", null);
        return command;
    }
}
