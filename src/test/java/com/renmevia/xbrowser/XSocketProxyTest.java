package com.renmevia.xbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.renmevia.xbrowser.jsinterface.JsObjectBrowser;
import com.renmevia.xbrowser.provider.BrowserProvider;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class XSocketProxyTest {
    private static final byte[] PAGE = new byte[20000];
    private final XSocketProxy mProxy = XSocketProxy.getsInstance();
    private final BrowserSettings mSettings = BrowserSettings.getInstance();

    @org.junit.Before
    public void tmpInit() {
        Browser.context = RuntimeEnvironment.getApplication();
        BrowserProvider.initBrowserProvider();
        BrowserSettings.getInstance().init(RuntimeEnvironment.getApplication());
        mProxy.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void direct() {
        mProxy.doNotUseProxy();
        mSettings.autoProxy(false);
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static Proxy.Type route(String url) {
        return ProxySelector.getDefault().select(URI.create(url)).get(0).type();
    }

    /** Reads the page, retrying while the just started in-app proxy is not listening yet. */
    private static int load(String url) throws Exception {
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
        Main.main(new String[] { "-port", "" + remote });
        mSettings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_REMOTE_SERVER_HOST, "127.0.0.1");
        mSettings.putIntPreferenceValue(PreferenceKeys.PREF_XPROXY_REMOTE_SERVER_PORT, remote);
        long sent = mProxy.getTotalSend();
        long received = mProxy.getTotalRecevice();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";

        mProxy.useProxy();
        assertTrue(mSettings.mInProxyModel);
        assertEquals(Proxy.Type.SOCKS, route(url));
        assertEquals(PAGE.length, load(url));
        assertTrue(mProxy.getTotalSend() > sent);
        assertTrue(mProxy.getTotalRecevice() >= received + PAGE.length);
        mProxy.onSaveInstanceState();
        assertEquals("" + mProxy.getTotalRecevice(),
                mSettings.getPreferenceValue(PreferenceKeys.PREF_XPROXY_DOWN_FLOW, ""));
        assertTrue(new JsObjectBrowser(null).getProxyFlowInfo().contains("KB"));

        mProxy.doNotUseProxy();
        received = mProxy.getTotalRecevice();
        assertEquals(Proxy.Type.DIRECT, route(url));
        assertEquals(PAGE.length, load(url));
        assertEquals(received, mProxy.getTotalRecevice());
        http.stop(0);
    }

    @Test
    public void autoProxyTakesListedHostsOnly() {
        mSettings.autoProxy(true);
        ContentValues values = new ContentValues();
        values.put("host", "example.test");
        RuntimeEnvironment.getApplication().getContentResolver().insert(BrowserProvider.CONTENT_URI_HOST_LIST,
                values);
        mProxy.mHostsUpdated = true;
        assertEquals(Proxy.Type.SOCKS, route("http://www.example.test/a"));
        assertEquals(Proxy.Type.DIRECT, route("http://other.test/"));
        assertEquals(Proxy.Type.DIRECT, route("http://notexample.test/"));
    }

    @Test
    public void flowQuotaPlusEarnedLessUsed() {
        mSettings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_DEFAULT_QUOTA_FLOW, "1000");
        mSettings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_UP_FLOW, "300");
        mSettings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_DOWN_FLOW, "500");
        mSettings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_EARN_FLOW, "50");
        mProxy.init(RuntimeEnvironment.getApplication());
        assertEquals(250, mProxy.getFreeFlow());
        assertTrue(mProxy.hasFreeFlow());
        mSettings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_DOWN_FLOW, "800");
        mProxy.init(RuntimeEnvironment.getApplication());
        assertTrue(!mProxy.hasFreeFlow());
    }
}
