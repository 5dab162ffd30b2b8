/*
 * Checks how WebView pages reach native code. Each browser: page loads its own asset under pages/,
 * and both those pages and ordinary web pages get the JsObjectBrowser bridge. A reflective call
 * confirms that page-facing methods carry @JavascriptInterface. The second test checks that with
 * night mode on, finishing a page load runs a night-mode script in it.
 */
package com.renmevia.xbrowser.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.jsinterface.JsObjectBrowser;
import com.renmevia.xbrowser.webview.ReplaceSearchStringInterface;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    private BrowserActivity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebView open(String url) {
        mActivity.openUrlInTab(url);
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the active controller is WebView-based; any other page fails this cast.
        return ((WebViewBrowserController) mActivity.getBrowserControllerManager().getActiveController()).getWebview();
    }

    /** What the WebView does for a page's call: only a method marked @JavascriptInterface is reached. */
    private static Object pageCall(Object bridge, String name, Object... args) throws Exception {
        // Takes the first public method with the given name and argument count, ignoring parameter
        // types; invoke unboxes arguments such as true.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                // Fails instead of calling when the annotation is missing, because a page could
                // not reach such a method.
                assertNotNull(name + " is not callable from a page", method.getAnnotation(JavascriptInterface.class));
                return method.invoke(bridge, args);
            }
        }
        throw new AssertionError("no method " + name);
    }

    @Test
    public void everyPageGetsTheBridge() throws Exception {
        for (String name : new String[] { "bookmark", "history", "download", "offline-page", "autoproxy", "block-rule", "app",
                "setting" }) {
            // Strips the asset prefix, so each name must map to pages/<name>.html.
            String asset = shadowOf(open("browser:" + name)).getLastLoadedUrl().substring("file:///android_asset/".length());
            assertEquals("pages/" + name + ".html", asset);
            // Opening the asset fails the test if it is not packaged.
            mActivity.getAssets().open(asset).close();
        }
        ShadowWebView shadow = shadowOf(open("browser:setting"));
        Object bridge = shadow.getJavascriptInterface(WebViewBrowserController.JS_OBJECT_BROWSER);
        assertTrue(bridge instanceof JsObjectBrowser);
        assertTrue(shadow.getJavascriptInterface(WebViewBrowserController.JS_REPLACE_SEARCH_STRING)
                instanceof ReplaceSearchStringInterface);

        pageCall(bridge, "enterPrivateMode", true);
        assertTrue(BrowserSettings.getInstance().mInPrivateMode);
        // The bridge reports the same zoom the settings hold.
        assertEquals(BrowserSettings.getInstance().getTextZoom(), pageCall(bridge, "getTextSize"));

        // Ordinary web pages get the bridge as well, not only browser: pages.
        assertTrue(shadowOf(open("http://example.com/")).getJavascriptInterface(WebViewBrowserController.JS_OBJECT_BROWSER)
                instanceof JsObjectBrowser);
    }

    @Test
    public void nightModeDarkensEachLoadedPage() {
        BrowserSettings.getInstance().putBooleanPreferenceValue("active-ad-block", false);
        WebView web = open("http://example.com/");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.com/");
        // With ad blocking and night mode off, finishing the page loads nothing further, so the
        // last loaded URL is still the page.
        assertEquals("http://example.com/", shadowOf(web).getLastLoadedUrl());

        // Night mode is checked at each page finish, so turning it on affects a page that is
        // already open.
        BrowserSettings.getInstance().putBooleanPreferenceValue("enter-night-mode", true);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.com/");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        // The injected script is recognised by the xbrowser-night-mode name it contains.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("xbrowser-night-mode"));
    }
}
