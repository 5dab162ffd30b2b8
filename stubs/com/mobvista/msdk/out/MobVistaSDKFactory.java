// Stand-in for the MobVista ad SDK: no ad network here; it logs what it gets and shows no ad wall.
package com.mobvista.msdk.out;

import android.content.Context;
import android.util.Log;

import com.mobvista.msdk.MobVistaSDK;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDKFactory {
    private static MobVistaSDK sSdk = null;

    public static MobVistaSDK getMobVistaSDK() {
        if (sSdk == null) {
            sSdk = new MobVistaSDK() {
                @Override
                public void preload(Map<String, Object> properties) {
                    Log.i("MobVistaSDK", "preload " + properties);
                }

                @Override
                public Map<String, String> getMVConfigurationMap(String appId, String apiKey) {
                    Map<String, String> config = new HashMap<String, String>();
                    config.put("appId", appId);
                    config.put("appKey", apiKey);
                    return config;
                }

                @Override
                public void init(Map<String, String> config, Context context) {
                    Log.i("MobVistaSDK", "init " + config);
                }

                @Override
                public void showWall(Map<String, Object> properties, Context context) {
                    Log.i("MobVistaSDK", "showWall " + properties + ": no ad wall here");
                }
            };
        }
        return sSdk;
    }
}
