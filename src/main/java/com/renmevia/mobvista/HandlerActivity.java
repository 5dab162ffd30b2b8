/*
 * Opens the MobVista offer wall for the wall unit id from resources, then finishes at once, so the
 * activity leaves no screen of its own behind.
 */
package com.renmevia.mobvista;

import android.app.Activity;
import android.os.Bundle;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import java.util.HashMap;
import java.util.Map;

import web.navigateur.browser.R;

public class HandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", getString(R.string.mobvista_unit_id_wall));
        sdk.showWall(properties, this);
        finish();
    }
}
