/*
 * Runs a sync round trip against a loopback content server whose data lives in a temporary folder.
 * Flow counters set in settings are marked changed and synced, then checked in the server's stored
 * file. The preferences are then wiped as for a fresh install, and a sync followed by a pull must
 * restore the counters. waitFor drives the main looper until each asynchronous result shows.
 */
package com.renmevia.xbrowser.sync;

import static contentserver.LoopbackContent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.renmevia.xbrowser.Browser;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.XSocketProxy;

import contentserver.ContentServer;
import contentserver.LoopbackContent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncResourceManagerTest {
    @Rule
    public TemporaryFolder mData = new TemporaryFolder();

    @Test
    public void changedFlowIsSyncedAndAFreshInstallPullsItBack() throws Exception {
        // The server stores its data under the temporary folder, which the rule deletes after the
        // test.
        ContentServer server = LoopbackContent.start(mData.getRoot());
        try {
            BrowserSettings settings = BrowserSettings.getInstance();
            SyncResourceManager manager = SyncResourceManager.getInstance();
            settings.putStringPreferenceValue("xproxy_up_flow", "1000");
            settings.putStringPreferenceValue("xproxy_down_flow", "2000");
            XSocketProxy.getsInstance().init(Browser.context);
            // a change noted before a restart is still to be synced after it
            new XProxyFlowResource("flow_b").notifyDataChage();
            assertTrue(new XProxyFlowResource("flow_b").isModify());
            manager.sync("dev1", "xproxy_flow");
            // The server keeps each device's resource at sync/<device>/<resource>.data.
            File stored = new File(mData.getRoot(), "sync/dev1/xproxy_flow.data");
            waitFor(() -> stored.isFile() && new String(Files.readAllBytes(stored.toPath()), "UTF-8").contains("2000"));
            // the app notes the sync after the server's answer: wait for it before the fresh install
            waitFor(() -> settings.getPreferenceValue("xproxy_flow.synced_data", "").contains("2000"));

            // a fresh install of the same device: syncs its zero counters at start, pulls later
            String serverUrl = settings.getServerUrl();
            // Clearing every default preference also drops the server URL, which is put back next
            // so later calls still reach the loopback server.
            PreferenceManager.getDefaultSharedPreferences(Browser.context).edit().clear().commit();
            settings.putStringPreferenceValue("server_url", serverUrl);
            XSocketProxy.getsInstance().init(Browser.context);
            manager.regSyncResource(new XProxyFlowResource("xproxy_flow"));
            manager.sync("dev1", "xproxy_flow");
            manager.pull("dev1", "xproxy_flow");
            // The pulled down counter is 2000 and the up counter 1000, and the stored file still
            // holds 2000, so the zero counters synced at start did not overwrite the server copy.
            waitFor(() -> XSocketProxy.getsInstance().getTotalRecevice() == 2000);
            assertEquals(1000, XSocketProxy.getsInstance().getTotalSend());
            assertTrue(new String(Files.readAllBytes(stored.toPath()), "UTF-8").contains("2000"));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }
}
