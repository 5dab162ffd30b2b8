/*
 * Drives ad blocking through a real browser activity, the JS bridge and a WebView controller.
 * Hand-made GET requests go to the WebView client's shouldInterceptRequest. One test covers rule
 * blocking and the hit count shown in the status. The other covers rules the user marks on a page,
 * through the bridge the page script calls.
 */
package com.renmevia.xbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.renmevia.xbrowser.controllers.WebViewBrowserController;
import com.renmevia.xbrowser.jsinterface.JsObjectBrowser;
import com.renmevia.xbrowser.provider.BrowserProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBlockManagerTest {
    private BrowserActivity mActivity;
    private JsObjectBrowser mJs;
    private WebViewBrowserController mController;
    private WebView mWebView;

    @Before
    public void start() {
        mActivity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Runs main-thread work left over from setup before the tests begin.
        shadowOf(Looper.getMainLooper()).idle();
        mJs = new JsObjectBrowser(mActivity);
        mController = new WebViewBrowserController();
        mWebView = mController.getWebview();
    }

    /**
     * A subresource GET with no headers, gesture or redirect.
     */
    static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<String, String>(); }
        };
    }

    static WebResourceResponse intercept(WebView webView, String url) {
        // null means the request goes through; a response means the blocker answered it.
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, get(url));
    }

    @Test
    public void requestsMatchingARuleAreAnsweredEmptyAndCounted() throws Exception {
        ContentValues rule = new ContentValues();
        rule.put("rule_data", "ads.example.test");
        rule.put("rule_type", 0);
        // The second insert reuses these values with another domain and 3 earlier hits.
        mActivity.getContentResolver().insert(BrowserProvider.CONTENT_URI_AD_RULE, rule);
        // The status sums the hits of all rules of a type.
        rule.put("rule_data", "other.example.test");
        rule.put("hit_times", 3);
        mActivity.getContentResolver().insert(BrowserProvider.CONTENT_URI_AD_RULE, rule);
        AdBlockManager.getInstance().init(mActivity);
        // Rules are loaded by init before blocking is switched on.
        mJs.activeAdBlock(true);

        WebResourceResponse blocked = intercept(mWebView, "http://ads.example.test/banner.js");
        // read returning -1 means the body is empty.
        assertEquals(-1, blocked.getData().read());
        assertNull(intercept(mWebView, "http://example.test/page.html"));
        // 4 is the second rule's 3 stored hits plus the 1 just made. The number is followed by a
        // less-than sign in the status text.
        assertTrue(mJs.getAdBlockRuleStatus().contains("Blocked requests4<"));

        mJs.activeAdBlock(false);
        // Switched off, the same URL passes, and the count stays at 4.
        assertNull(intercept(mWebView, "http://ads.example.test/banner.js"));
        assertTrue(mJs.getAdBlockRuleStatus().contains("Blocked requests4<"));
    }

    @Test
    public void markedRulesAreAddedListedCountedAndRemoved() throws Exception {
        mController.loadUrl("http://www.example.test/news.html");
        mController.doMarkTouchElementIsAd(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Marking reaches the page as a javascript: URL that calls the marker script only if it is
        // present.
        assertEquals("javascript:window.xbAdMarker && xbAdMarker.mark(true)", shadowOf(mWebView).getLastLoadedUrl());

        // what the sniffer calls when the touched element becomes a rule, then hides it on a later load
        JsObjectBrowser sniffer = (JsObjectBrowser) shadowOf(mWebView)
                .getJavascriptInterface(WebViewBrowserController.JS_OBJECT_BROWSER);
        sniffer.addAdBlockRule("www.example.test", "#top-ad");
        JSONObject data = new JSONArray(sniffer.getAdBlockRuleData()).getJSONObject(0);
        assertEquals("www.example.test", data.getString("domain"));
        assertEquals("#top-ad", data.getString("contains"));
        // One hit on the new rule, seen below as hit_times 1.
        sniffer.updateAdblockHitTimes(data.getString("hash"));

        JSONArray marked = new JSONArray(mJs.getMarkingAdBlockRules());
        assertEquals(1, marked.length());
        assertEquals(data.getString("hash"), marked.getJSONObject(0).getString("rule_hash"));
        // The marked rule records the page it was marked on.
        assertEquals("http://www.example.test/news.html", marked.getJSONObject(0).getString("origin_url"));
        assertEquals(1, marked.getJSONObject(0).getInt("hit_times"));

        mJs.removeAdRule(data.getString("hash"));
        // After removal the list is an empty JSON array.
        assertEquals("[]", mJs.getMarkingAdBlockRules());

        // a rule marked on a page without a host is listed too
        mController.loadUrl("browser:history");
        mController.doMarkTouchElementIsAd(true);
        shadowOf(Looper.getMainLooper()).idle();
        sniffer.addAdBlockRule("www.example.test", "#side-ad");
        // The count is 1 again because the earlier rule was removed.
        assertEquals(1, new JSONArray(mJs.getMarkingAdBlockRules()).length());
    }
}
