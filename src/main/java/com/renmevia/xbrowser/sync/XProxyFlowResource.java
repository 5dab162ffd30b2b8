/*
 * Syncs the proxy's sent, received and earned traffic counters as one JSON object keyed by their
 * preference names. read takes the live totals from the proxy. write stores each counter as a
 * string preference and then calls the proxy's init with the app context.
 */
package com.renmevia.xbrowser.sync;

import com.renmevia.xbrowser.Browser;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.PreferenceKeys;
import com.renmevia.xbrowser.XSocketProxy;

import org.json.JSONObject;

public class XProxyFlowResource extends AbsSyncResource {
    private static final String[] KEYS = { PreferenceKeys.PREF_XPROXY_UP_FLOW,
            PreferenceKeys.PREF_XPROXY_DOWN_FLOW, PreferenceKeys.PREF_XPROXY_EARN_FLOW };

    public XProxyFlowResource(String type) {
        super(type);
    }

    @Override
    public String read() {
        XSocketProxy proxy = XSocketProxy.getsInstance();
        try {
            JSONObject json = new JSONObject();
            json.put(PreferenceKeys.PREF_XPROXY_UP_FLOW, proxy.getTotalSend());
            json.put(PreferenceKeys.PREF_XPROXY_DOWN_FLOW, proxy.getTotalRecevice());
            json.put(PreferenceKeys.PREF_XPROXY_EARN_FLOW, proxy.getEarnFlow());
            return json.toString();
        } catch (Exception e) {
            // A null result makes SyncResourceManager.sync skip the upload.
            return null;
        }
    }

    @Override
    public void write(String json) {
        try {
            JSONObject flow = new JSONObject(json);
            for (String key : KEYS) {
                // A counter missing from the JSON is stored as 0 rather than left as it was.
                BrowserSettings.getInstance().putStringPreferenceValue(key, String.valueOf(flow.optLong(key, 0)));
            }
            XSocketProxy.getsInstance().init(Browser.context);
        } catch (Exception e) {
            // Any failure, including bad JSON or a failing init, becomes an
            // IllegalArgumentException carrying the input text.
            throw new IllegalArgumentException("not flow counters: " + json, e);
        }
    }
}
