/*
 * Shows a centred text page: a greeting for local:hello URLs and a not-found message for the
 * literal URL "404". loadUrl sets the title and copies it into the single TextView.
 */
package com.renmevia.xbrowser.controllers;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renmevia.xbrowser.BrowserController;

import web.navigateur.browser.R;

public class HelloBrowserController extends BrowserController {
    private TextView mView;

    public HelloBrowserController() {
        mView = new TextView(mActivity);
        mView.setId(R.id.home_view_container);
        mView.setGravity(Gravity.CENTER);
        mView.setTextSize(24);
        applyTheme(mView);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        mTitle = mActivity.getString("404".equals(url) ? R.string.page_not_found : R.string.hello_page);
        mView.setText(mTitle);
    }

    @Override
    public boolean canHandleUrl(String url) {
        // matches must cover the whole string, so "local:hello" and "local:hello?x=1" pass but
        // "local:hellox" does not.
        return url.matches("^local:hello(\\?.*)?") || "404".equals(url);
    }

    @Override
    public View getView() {
        return mView;
    }
}
