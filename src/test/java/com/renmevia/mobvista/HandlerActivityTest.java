package com.renmevia.mobvista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renmevia.xbrowser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import web.navigateur.browser.R;

@RunWith(RobolectricTestRunner.class)
public class HandlerActivityTest {
    private static String lastLog(String tag) {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void moreAppsOpensTheWallAndTheInterstitialLivesWithTheActivity() {
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        String placement = browser.get().getString(R.string.fb_interstitial_placement_id);
        assertEquals("loadAd " + placement + ": no ad served", lastLog("InterstitialAd"));

        browser.get().openUrlInTab("More Apps");
        Intent wall = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(HandlerActivity.class.getName(), wall.getComponent().getClassName());
        HandlerActivity handler = Robolectric.buildActivity(HandlerActivity.class, wall).create().get();
        assertTrue(lastLog("MobVistaSDK").startsWith("showWall {unit_id=" + handler.getString(R.string.mobvista_unit_id_wall)));
        assertTrue(handler.isFinishing());

        browser.destroy();
        assertEquals("destroy " + placement, lastLog("InterstitialAd"));
    }
}
