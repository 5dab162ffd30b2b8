// Stand-in for the MobVista ad SDK's interface: the members the app calls (see MobVistaSDKFactory).
package com.mobvista.msdk;

import android.content.Context;

import java.util.Map;

public interface MobVistaSDK {
    void preload(Map<String, Object> properties);

    Map<String, String> getMVConfigurationMap(String appId, String apiKey);

    void init(Map<String, String> config, Context context);

    void showWall(Map<String, Object> properties, Context context);
}
