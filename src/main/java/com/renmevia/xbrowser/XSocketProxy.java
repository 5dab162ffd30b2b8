/*
 * Installs itself as the process-wide ProxySelector and routes http and https traffic to a local
 * SOCKS server on a free port, started only when first needed. In proxy mode this applies to every
 * host; in auto proxy mode only to hosts in the provider's host list. It counts the bytes piped
 * each way through the server's callbacks, keeps those totals and an earned allowance in
 * preferences, and reports free flow as quota plus earned minus used. init must run before use,
 * and onSaveInstanceState persists the counters.
 */
package com.renmevia.xbrowser;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.renmevia.utils.HttpUtils;
import com.renmevia.xbrowser.provider.BrowserProvider;
import com.renmevia.xproxy.SocketThread;
import com.renmevia.xproxy.SocketsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

// The in-app xproxy, chained to the remote xproxy named in settings. As the ProxySelector it sends
// the app's connections to it; the WebView's GET requests reach it through interceptRequest.
public class XSocketProxy extends ProxySelector implements SocketThread.PipeListener {
    private static XSocketProxy sInstance = null;

    /**
     * Setting it true makes the next isListedHost call reload the host list from the provider; it
     * is public, so code outside can request that reload.
     */
    public boolean mHostsUpdated = true;
    private Context mContext;
    private ProxySelector mDefaultSelector;
    private SocketsServer mServer;
    private int mLocalPort;
    private List<String> mHosts = new ArrayList<String>();
    /**
     * Atomic because the pipe callbacks add to them from the server's thread while other threads
     * read them.
     */
    private final AtomicLong mTotalSend = new AtomicLong();
    private final AtomicLong mTotalReceive = new AtomicLong();
    /**
     * A plain long that only init sets in this class.
     */
    private long mEarnFlow;

    public static synchronized XSocketProxy getsInstance() {
        if (sInstance == null) {
            sInstance = new XSocketProxy();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        BrowserSettings settings = BrowserSettings.getInstance();
        mTotalSend.set(readLong(PreferenceKeys.PREF_XPROXY_UP_FLOW));
        mTotalReceive.set(readLong(PreferenceKeys.PREF_XPROXY_DOWN_FLOW));
        mEarnFlow = readLong(PreferenceKeys.PREF_XPROXY_EARN_FLOW);
        mHostsUpdated = true;
        // Without this check a second init would store this object as its own fallback, and select
        // would then call itself.
        if (ProxySelector.getDefault() != this) {
            mDefaultSelector = ProxySelector.getDefault();
            ProxySelector.setDefault(this);
        }
        // Proxy mode saved in preferences is resumed at start-up.
        if (settings.getPreferenceValue(PreferenceKeys.PREF_IN_PROXY_MODE, false)) {
            useProxy();
        }
    }

    private static long readLong(String key) {
        // Counters are stored as decimal strings; a missing key reads as 0, and a stored value
        // that is not a number makes parseLong throw.
        return Long.parseLong(BrowserSettings.getInstance().getPreferenceValue(key, "0"));
    }

    public void onSaveInstanceState() {
        BrowserSettings settings = BrowserSettings.getInstance();
        settings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_UP_FLOW, "" + mTotalSend.get());
        settings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_DOWN_FLOW, "" + mTotalReceive.get());
        settings.putStringPreferenceValue(PreferenceKeys.PREF_XPROXY_EARN_FLOW, "" + mEarnFlow);
    }

    public long getTotalSend() {
        return mTotalSend.get();
    }

    public long getTotalRecevice() {
        return mTotalReceive.get();
    }

    public long getEarnFlow() {
        return mEarnFlow;
    }

    public long getFreeFlow() {
        // The quota is read from preferences on each call. Example: 100 MB quota plus 20 MB
        // earned, minus 30 MB sent and 50 MB received, leaves 40 MB; the result goes negative once
        // usage passes the allowance.
        return readLong(PreferenceKeys.PREF_XPROXY_DEFAULT_QUOTA_FLOW) + mEarnFlow - mTotalSend.get()
                - mTotalReceive.get();
    }

    public boolean hasFreeFlow() {
        return getFreeFlow() > 0;
    }

    public void useProxy() {
        // If no local port can be found, the server stays null but the mode still turns on;
        // shouldProxy then returns false and select uses the previous selector.
        startServer();
        BrowserSettings.getInstance().mInProxyModel = true;
        BrowserSettings.getInstance().putBooleanPreferenceValue(PreferenceKeys.PREF_IN_PROXY_MODE, true);
    }

    public void doNotUseProxy() {
        BrowserSettings.getInstance().mInProxyModel = false;
        BrowserSettings.getInstance().putBooleanPreferenceValue(PreferenceKeys.PREF_IN_PROXY_MODE, false);
        // Closing takes the same lock as startServer, so a start running at the same time sees
        // either the old server or null.
        synchronized (this) {
            if (mServer != null) {
                mServer.close();
                mServer = null;
            }
        }
    }

    private synchronized void startServer() {
        if (mServer != null) {
            return;
        }
        try {
            // Binding port 0 makes the system pick a free port, which is released again so the
            // SOCKS server can bind it.
            ServerSocket probe = new ServerSocket(0);
            mLocalPort = probe.getLocalPort();
            probe.close();
        } catch (IOException e) {
            return;
        }
        BrowserSettings settings = BrowserSettings.getInstance();
        String host = settings.getPreferenceValue(PreferenceKeys.PREF_XPROXY_REMOTE_SERVER_HOST, "");
        int port = (int) readLong(PreferenceKeys.PREF_XPROXY_REMOTE_SERVER_PORT);
        // An empty remote host is passed as null; an unset remote port reads as 0.
        mServer = new SocketsServer(mLocalPort, host.length() == 0 ? null : host, port, this);
        mServer.setDaemon(true);
        mServer.start();
    }

    private boolean shouldProxy(String host) {
        BrowserSettings settings = BrowserSettings.getInstance();
        // Nothing is proxied unless proxy mode or auto proxy mode is on; in proxy mode every host
        // qualifies, in auto mode only listed ones.
        if (host == null || (!settings.mInProxyModel && !settings.mInAutoProxyMode)) {
            return false;
        }
        if (!settings.mInProxyModel && !isListedHost(host)) {
            return false;
        }
        // The server is started on demand, so the first proxied request may be the one that brings
        // it up; if it cannot start, the request is not proxied.
        startServer();
        return mServer != null;
    }

    private synchronized boolean isListedHost(String host) {
        if (mHostsUpdated && mContext != null) {
            mHostsUpdated = false;
            mHosts.clear();
            Cursor cursor = mContext.getContentResolver().query(BrowserProvider.CONTENT_URI_HOST_LIST,
                    new String[] { "host" }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mHosts.add(cursor.getString(0));
                }
                cursor.close();
            }
        }
        for (String listed : mHosts) {
            if (host.equals(listed) || host.endsWith("." + listed)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<Proxy> select(URI uri) {
        String scheme = uri.getScheme();
        // Only http and https are redirected, to the port that startServer picked.
        if (("http".equals(scheme) || "https".equals(scheme)) && shouldProxy(uri.getHost())) {
            return Collections.singletonList(
                    new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", mLocalPort)));
        }
        // Everything else goes to the selector that was the default before init, or direct when
        // there was none.
        if (mDefaultSelector != null) {
            return mDefaultSelector.select(uri);
        }
        return Collections.singletonList(Proxy.NO_PROXY);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException e) {
        // Failures are only passed on to the previous selector; this class keeps no per-route
        // state.
        if (mDefaultSelector != null) {
            mDefaultSelector.connectFailed(uri, sa, e);
        }
    }

    // null lets the WebView load the request itself
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        Uri uri = request.getUrl();
        // Non-GET requests are left to the WebView, because WebResourceRequest gives no access to
        // a request body.
        if (!("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                || !"GET".equals(request.getMethod()) || !shouldProxy(uri.getHost())) {
            return null;
        }
        try {
            // This connection goes through select above, so it reaches the local SOCKS server for
            // the same host.
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = conn.getResponseCode();
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    // Only the first value of each header is kept; the null key holds the status
                    // line and is skipped.
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            String type = conn.getContentType() == null ? "application/octet-stream" : conn.getContentType();
            // Error responses are read from the error stream, so a 404 page still renders; an
            // empty reason phrase becomes OK because WebResourceResponse does not accept an empty
            // one.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String reason = conn.getResponseMessage();
            return new WebResourceResponse(HttpUtils.extractMimeType(type).trim(), HttpUtils.extractCharset(type),
                    code, reason == null || reason.length() == 0 ? "OK" : reason, headers, in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onOutputPipeCreate() {
    }

    @Override
    public void onReceviceOutputData(byte[] data, int length) {
        // Bytes written out through the local server count as sent, and bytes coming back count as
        // received; in this class the totals grow only in these two callbacks.
        mTotalSend.addAndGet(length);
    }

    @Override
    public void onOutputPipeClose() {
    }

    @Override
    public void onInputPipeCreate() {
    }

    @Override
    public void onReceviceInputData(byte[] data, int length) {
        mTotalReceive.addAndGet(length);
    }

    @Override
    public void onInputPipeClose() {
    }
}
