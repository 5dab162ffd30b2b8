/*
 * Wraps an Android WebView as a browser tab and forwards its events to the shared listener.
 * loadUrl maps browser:<name> to a bundled HTML page under the asset pages folder, and the client
 * maps such pages back, so the rest of the app sees browser: URLs. Each request first passes the
 * ad-block check and then the socket proxy. Finished pages receive night-mode and ad-block scripts
 * when those settings are on. File choosers and context menus keep pending state, a callback or a
 * hit URL, that a later call consumes.
 */
package com.renmevia.xbrowser.controllers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmevia.appbase.IMenuItem;
import com.renmevia.utils.AppUtils;
import com.renmevia.xbrowser.AdBlockManager;
import com.renmevia.xbrowser.BrowserContextMenu;
import com.renmevia.xbrowser.BrowserController;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.XSocketProxy;
import com.renmevia.xbrowser.jsinterface.JsInterfaceHelper;
import com.renmevia.xbrowser.jsinterface.JsObjectBrowser;
import com.renmevia.xbrowser.webview.ReplaceSearchStringInterface;

import java.io.ByteArrayInputStream;

import web.navigateur.browser.R;

public class WebViewBrowserController extends BrowserController implements BrowserContextMenu.ContextMenuListener {
    /**
     * A fixed view id and an activity request code; onActiveResult accepts a chooser result only
     * when the request code matches.
     */
    public static final int WEBVIEW_ID = 4663;
    public static final int FILE_CHOOSER_REQUEST = 4664;
    static final String PAGES_URL = "file:///android_asset/pages/";
    /**
     * The names under which the two JavaScript interfaces are exposed to page scripts, such as
     * window.browser.
     */
    public static final String JS_OBJECT_BROWSER = "browser";
    public static final String JS_REPLACE_SEARCH_STRING = "searchString";
    /**
     * Command ids attached to context-menu items and dispatched in onMenuItemClick.
     */
    static final int CMD_OPEN_NEW_WINDOW = 1;
    static final int CMD_OPEN_BACKGROUND = 2;
    static final int CMD_COPY_LINK = 3;
    static final int CMD_OPEN_IMAGE = 4;

    private WebView mWebView = null;
    private ValueCallback<Uri[]> mFileCallback = null;
    /**
     * The hit URL from the last onCreateContextMenu, read when a menu item is clicked.
     */
    private String mMenuUrl = null;

    public WebViewBrowserController() {
        mWebView = new WebView(mActivity);
        mWebView.setId(WEBVIEW_ID);
        applyTheme(mWebView);
        BrowserSettings.getInstance().startManagingSettings(mWebView.getSettings());
        mWebView.setWebViewClient(new BrowserWebViewClient());
        mWebView.setWebChromeClient(new BrowserChromeClient());
        mWebView.addJavascriptInterface(new ReplaceSearchStringInterface(mActivity), JS_REPLACE_SEARCH_STRING);
        mWebView.addJavascriptInterface(new JsObjectBrowser(mActivity), JS_OBJECT_BROWSER);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                    long contentLength) {
                mListener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
    }

    static String toAppUrl(String url) {
        if (url != null && url.startsWith(PAGES_URL) && url.endsWith(".html")) {
            return "browser:" + url.substring(PAGES_URL.length(), url.length() - ".html".length());
        }
        return url;
    }

    class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // mUrl keeps the browser: form, which doMarkTouchElementIsAd later passes to the
            // ad-block manager.
            mUrl = toAppUrl(url);
            mListener.onLoadStart(WebViewBrowserController.this, mUrl, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mListener.onLoadFinish(WebViewBrowserController.this, toAppUrl(url));
            // The scripts are injected after every finished load, since each new page starts
            // without them.
            if (BrowserSettings.getInstance().mInNightMode) {
                JsInterfaceHelper.getsInstance().injectNightMode(view);
            }
            if (BrowserSettings.getInstance().mAdBlockActived) {
                JsInterfaceHelper.getsInstance().injectAdBlock(view);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            mListener.doUpdateVisitedHistory(WebViewBrowserController.this, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mListener.shouldOverrideUrlLoading(WebViewBrowserController.this, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return interceptRequest(request);
        }
    }

    class BrowserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The last flag is true while this tab is not active.
            mListener.onProgressChage(WebViewBrowserController.this, newProgress, !isActive());
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mTitle = title;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The popup gets a fresh controller whose WebView is handed back through the
            // transport; the message is sent before the listener is told, which completes the
            // WebView's window hand-off.
            WebViewBrowserController controller = new WebViewBrowserController();
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(controller.getWebview());
            resultMsg.sendToTarget();
            mListener.onCreateNewWindow(controller);
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // The callback is stored until onActiveResult delivers the picked file; returning true
            // tells WebView that the chooser is being handled.
            mFileCallback = filePathCallback;
            mActivity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST);
            return true;
        }
    }

    public WebView getWebview() {
        return mWebView;
    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Clears the previous page's title until onReceivedTitle supplies the new one.
        mTitle = null;
        if (url.startsWith("browser:")) {
            mWebView.loadUrl(PAGES_URL + url.substring("browser:".length()) + ".html");
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean canHandleUrl(String url) {
        return url.matches("^(https?://|file:///|browser:).*") && !url.equals("browser:home")
                && !url.equals("browser:launcher");
    }

    @Override
    public void reload() {
        mWebView.reload();
    }

    @Override
    public void stopLoading() {
        mWebView.stopLoading();
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void goForward() {
        mWebView.goForward();
    }

    @Override
    public void onActive() {
        super.onActive();
        // Resuming and pausing the WebView with tab activation suspends its extra processing while
        // the tab is inactive.
        mWebView.onResume();
    }

    @Override
    public void onDeActive() {
        super.onDeActive();
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    public void onActiveResult(Intent data, int resultCode, int requestCode) {
        // Ignores results for other request codes, and results that arrive when no chooser is
        // pending.
        if (requestCode != FILE_CHOOSER_REQUEST || mFileCallback == null) {
            return;
        }
        Uri[] result = null;
        // A cancelled or empty result delivers null, so the page's chooser still completes; only
        // the single data URI is passed on.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[] { data.getData() };
        }
        mFileCallback.onReceiveValue(result);
        // Clearing the callback means each chooser request is answered once.
        mFileCallback = null;
    }

    /**
     * WebView calls this on its request thread. A blocked URL gets an empty text/plain response,
     * so nothing is fetched; otherwise the socket proxy decides.
     */
    WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (AdBlockManager.getInstance().shouldBlock(request.getUrl().toString())) {
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
        return XSocketProxy.getsInstance().interceptRequest(request);
    }

    public void doMarkTouchElementIsAd(final boolean mark) {
        // WebView calls must happen on the UI thread, so the work is posted with runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdBlockManager.getInstance().setMarkingPage(mUrl);
                JsInterfaceHelper.getsInstance().injectAdBlock(mWebView);
                // The guard skips the call when the marker script is not present; the boolean is
                // written as true or false, as in xbAdMarker.mark(true).
                mWebView.loadUrl("javascript:window.xbAdMarker && xbAdMarker.mark(" + mark + ")");
            }
        });
    }

    @Override
    public boolean onCreateContextMenu(BrowserContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
        WebView.HitTestResult hit = mWebView.getHitTestResult();
        // No menu is built when the hit has no URL or image source.
        if (hit == null || hit.getExtra() == null) {
            return false;
        }
        mMenuUrl = hit.getExtra();
        int type = hit.getType();
        // A linked image passes both checks and gets all four items; other hit types that carry an
        // extra, such as a phone number, add nothing and return false.
        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.add(mActivity.getString(R.string.ctx_menu_open_new_window), CMD_OPEN_NEW_WINDOW);
            menu.add(mActivity.getString(R.string.ctx_menu_open_background), CMD_OPEN_BACKGROUND);
            menu.add(mActivity.getString(R.string.ctx_menu_copy_link), CMD_COPY_LINK);
        }
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.add(mActivity.getString(R.string.ctx_menu_open_image), CMD_OPEN_IMAGE);
        }
        return menu.getItemCount() > 0;
    }

    @Override
    public void onMenuItemClick(IMenuItem item, ContextMenu.ContextMenuInfo menuInfo) {
        switch (item.getCommandId()) {
        case CMD_OPEN_NEW_WINDOW:
        // Opening an image reuses the new-window path; the boolean picks a foreground tab here and
        // a background tab in the next case.
        case CMD_OPEN_IMAGE:
            mActivity.openUrlOnNewTab(mMenuUrl, true, 0);
            break;
        case CMD_OPEN_BACKGROUND:
            mActivity.openUrlOnNewTab(mMenuUrl, false, 0);
            break;
        case CMD_COPY_LINK:
            AppUtils.copyToClipboard(mActivity, mMenuUrl);
            break;
        default:
            break;
        }
    }
}
