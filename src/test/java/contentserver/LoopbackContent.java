package contentserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renmevia.xbrowser.BrowserSettings;

import java.io.File;
import java.util.concurrent.Callable;

/** Test help: the content server stand-in on a loopback port, with the settings pointed at it. */
public final class LoopbackContent {
    public static ContentServer start(File dataDir) throws Exception {
        ContentServer server = new ContentServer(0, dataDir);
        server.start();
        String base = "http://127.0.0.1:" + server.getPort() + "/";
        BrowserSettings settings = BrowserSettings.getInstance();
        settings.putStringPreferenceValue("server_url", base);
        settings.putStringPreferenceValue("icon_server_url", base + "icons/");
        settings.putStringPreferenceValue("web_icon_server_url", base + "webicons/");
        settings.putStringPreferenceValue("promotion_url", base + "promotion");
        return server;
    }

    /** Runs the main looper until done holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
