/*
 * Checks that the browser's promotion request, answered by a loopback content server that serves
 * files from stubs/content-data, fills Browser.promotionIconData with the promoted app's package
 * name and store link.
 */
package com.renmevia.xbrowser.async;

import static contentserver.LoopbackContent.waitFor;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.renmevia.xbrowser.Browser;

import contentserver.ContentServer;
import contentserver.LoopbackContent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetPromotionIconTaskTest {
    @Test
    public void promotionOfTheServerReachesTheBrowser() throws Exception {
        ContentServer server = LoopbackContent.start(new File("stubs/content-data"));
        try {
            // Cleared first so the wait below cannot pass on data left by an earlier test.
            Browser.promotionIconData = null;
            ((Browser) RuntimeEnvironment.getApplication()).requestPromotionData();
            waitFor(() -> Browser.promotionIconData != null && Browser.promotionIconData.has("gp_url"));
            assertEquals("org.example.notes", Browser.promotionIconData.getString("package_name"));
            assertEquals("https://play.google.com/store/apps/details?id=org.example.notes",
                    Browser.promotionIconData.getString("gp_url"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
