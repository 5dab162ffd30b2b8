/*
 * Exercises the browser's SOCKS proxy through the settings page bridge. The first test starts a
 * local HTTP server and an xproxy server on a free port and points the remote-proxy preferences at
 * it. With the proxy on, the JVM's default ProxySelector must route by SOCKS, plain and WebView
 * loads must arrive in full, and the traffic counters must grow. With it off, routing must be
 * direct and the counters must stay still. The other tests cover host-listed auto proxy and the
 * free-flow arithmetic.
 */
package com.renmevia.xbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.renmevia.utils.AppUtils;
import com.renmevia.xbrowser.controllers.WebViewBrowserController;
import com.renmevia.xbrowser.jsinterface.JsObjectBrowser;
import com.renmevia.xproxy.Main;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XSocketProxyTest {
    /**
     * A 20000-byte body; only its length is ever checked.
     */
    private static final byte[] PAGE = new byte[20000];
    private final XSocketProxy mProxy = XSocketProxy.getsInstance();
    private final BrowserSettings mSettings = BrowserSettings.getInstance();
    private JsObjectBrowser mJs;

    @Before
    public void start() {
        // The bridge needs a fully set-up activity; idling lets posted startup work finish first.
        mJs = new JsObjectBrowser(Robolectric.buildActivity(BrowserActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void direct() {
        // Both switches are process-wide singletons, so they are reset after each test to keep
        // SOCKS routing from carrying into the next one.
        mProxy.doNotUseProxy();
        mSettings.autoProxy(false);
    }

    /**
     * Binding port 0 lets the OS pick an unused port; the socket closes on return so the xproxy
     * server can bind it.
     */
    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Returns the type of the first proxy the default selector picks for url, which shows the
     * proxy mode outside the WebView.
     */
    private static Proxy.Type route(String url) {
        return ProxySelector.getDefault().select(URI.create(url)).get(0).type();
    }

    /** Reads the page, retrying while the just started in-app proxy is not listening yet. */
    private static int load(String url) throws Exception {
        // Up to 51 attempts 50 ms apart, about 2.5 seconds in all; the failure at i == 50 is
        // rethrown. On success it returns the number of body bytes read.
        for (int i = 0;; i++) {
            try (InputStream in = new URL(url).openStream()) {
                return in.readAllBytes().length;
            } catch (IOException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void useProxyLoadsThroughTheRemoteXproxyAndCounts() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            ex.sendResponseHeaders(200, PAGE.length);
            ex.getResponseBody().write(PAGE);
            ex.close();
        });
        http.start();
        int remote = freePort();
        // Runs the remote xproxy server in this process on the free port.
        Main.main(new String[] { "-port", "" + remote });
        mSettings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_REMOTE_SERVER_HOST, "127.0.0.1");
        mSettings.putIntPreferenceValue(PreferenceKeys.PREF_XPROXY_REMOTE_SERVER_PORT, remote);
        // The counters are cumulative across tests, so only growth from these baselines is
        // checked.
        long sent = mProxy.getTotalSend();
        long received = mProxy.getTotalRecevice();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";

        mJs.useProxy(true);
        assertTrue(mJs.inProxyMode());
        assertEquals(Proxy.Type.SOCKS, route(url));
        assertEquals(PAGE.length, load(url));
        assertTrue(mProxy.getTotalSend() > sent);
        // Received must cover at least the 20000-byte body; response headers add to it.
        assertTrue(mProxy.getTotalRecevice() >= received + PAGE.length);
        // the WebView's requests go the same way
        sent = mProxy.getTotalSend();
        WebView webView = new WebViewBrowserController().getWebview();
        assertEquals(PAGE.length, AdBlockManagerTest.intercept(webView, url).getData().readAllBytes().length);
        assertTrue(mProxy.getTotalSend() > sent);
        // Saving state stores the received total as a string under the down-flow key, which the
        // next assertion reads back.
        mProxy.onSaveInstanceState();
        assertEquals("" + mProxy.getTotalRecevice(),
                mSettings.getPreferenceValue(PreferenceKeys.PREF_XPROXY_DOWN_FLOW, ""));
        assertTrue(mJs.getProxyFlowInfo().contains(AppUtils.formatSize(mProxy.getTotalRecevice())));

        mJs.useProxy(false);
        // With the proxy off, intercepting the WebView request gives no response, so the WebView
        // loads the page itself.
        assertNull(AdBlockManagerTest.intercept(webView, url));
        received = mProxy.getTotalRecevice();
        assertEquals(Proxy.Type.DIRECT, route(url));
        assertEquals(PAGE.length, load(url));
        // A direct load must leave the received counter unchanged.
        assertEquals(received, mProxy.getTotalRecevice());
        http.stop(0);
    }

    @Test
    public void autoProxyTakesListedHostsOnly() {
        mJs.autoProxy(true);
        mJs.addAutoProxyHost("www.example.test");
        assertEquals("[{\"host\":\"example.test\"}]", mJs.getHosts());
        assertEquals(Proxy.Type.SOCKS, route("http://www.example.test/a"));
        assertEquals(Proxy.Type.DIRECT, route("http://other.test/"));
        // A listed host also covers its subdomains, but not a name that only ends in the same
        // letters.
        assertEquals(Proxy.Type.DIRECT, route("http://notexample.test/"));
        mJs.removeHost("example.test");
        assertEquals(Proxy.Type.DIRECT, route("http://www.example.test/a"));
    }

    @Test
    public void flowQuotaPlusEarnedLessUsed() {
        mSettings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_DEFAULT_QUOTA_FLOW, "1000");
        mSettings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_UP_FLOW, "300");
        mSettings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_DOWN_FLOW, "500");
        mSettings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_EARN_FLOW, "50");
        // init rereads the counters from preferences, so it must run after each change for the new
        // values to count.
        mProxy.init(RuntimeEnvironment.getApplication());
        assertEquals(250, mProxy.getFreeFlow());
        assertTrue(mProxy.hasFreeFlow());
        mSettings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_DOWN_FLOW, "800");
        mProxy.init(RuntimeEnvironment.getApplication());
        // With down at 800: 1000 + 50 - 300 - 800 = -50, so no free flow is left.
        assertTrue(!mProxy.hasFreeFlow());
    }
}
