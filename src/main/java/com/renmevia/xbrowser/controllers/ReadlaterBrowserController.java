/*
 * Displays a saved read-later entry addressed as rl:<id>. It prefers the stored offline HTML and
 * otherwise loads the live page. getUrl keeps reporting the rl: address, while the title and
 * origin URL fall back to it until an entry is found.
 */
package com.renmevia.xbrowser.controllers;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserController;
import com.renmevia.xbrowser.ReadLaterManager;

public class ReadlaterBrowserController extends BrowserController {
    private WebView mWebView;
    private String mReadLaterUrl;
    private String mPageUrl;
    private String mPageTitle;

    public ReadlaterBrowserController() {
        mWebView = new WebView(BrowserActivity.instance());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BrowserActivity.instance().openUrlInTab(url, ReadlaterBrowserController.this, 0);
                return true;
            }
        });
    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public boolean canHandleUrl(String url) {
        return url.startsWith("rl:");
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        mReadLaterUrl = url;
        // Drops the three-character "rl:" prefix, so "rl:42" gives the id "42".
        String id = url.substring(3);
        String[] row = ReadLaterManager.getsInstance().getReadLater(id);
        // With no stored entry, the view keeps whatever it showed before.
        if (row == null) {
            return;
        }
        mPageTitle = row[0];
        mPageUrl = row[1];
        String html = ReadLaterManager.getsInstance().readOfflineCopy(id);
        if (html != null) {
            // Using the page URL as the base lets relative links and resources in the saved copy
            // resolve against the original site.
            mWebView.loadDataWithBaseURL(mPageUrl, html, "text/html", "UTF-8", mPageUrl);
        } else {
            mWebView.loadUrl(mPageUrl);
        }
    }

    @Override
    public String getUrl() {
        return mReadLaterUrl;
    }

    // The page's URL, so bookmarking this bookmarks the page.
    @Override
    public String getOriginUrl() {
        return mPageUrl != null ? mPageUrl : mReadLaterUrl;
    }

    @Override
    public String getTitle() {
        return mPageTitle != null ? mPageTitle : mReadLaterUrl;
    }
}
