/*
 * Builds the home page as a vertical list of quick-access tiles read from the browser provider,
 * plus an optional promotion tile. refresh rebuilds the list from scratch and runs on loadUrl,
 * reload and onActive, and whenever the observed quick-access URI changes. A static field exposes
 * the most recently constructed controller so other code can call displayPromotionIcon. onDestroy
 * unregisters the observer and clears that field.
 */
package com.renmevia.xbrowser.controllers;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renmevia.xbrowser.Browser;
import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserController;
import com.renmevia.xbrowser.provider.BrowserDbDefine;
import com.renmevia.xbrowser.provider.BrowserProvider;

import web.navigateur.browser.R;

public class HomeBrowserController extends BrowserController {
    /**
     * Each constructor sets this, and onDestroy clears it only while it still points at this
     * object, so destroying an older controller leaves a newer one reachable.
     */
    public static HomeBrowserController instance;

    private ScrollView mView;
    private LinearLayout mList;
    /**
     * The Handler binds to the constructing thread's looper, so onChange runs there; because
     * registration passes true, changes to descendant URIs also trigger a refresh.
     */
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            refresh();
        }
    };

    public HomeBrowserController() {
        instance = this;
        mView = new ScrollView(mActivity);
        mView.setId(R.id.home_view_container);
        mList = new LinearLayout(mActivity);
        mList.setOrientation(LinearLayout.VERTICAL);
        mView.addView(mList);
        applyTheme(mView);
        mActivity.getContentResolver().registerContentObserver(BrowserProvider.CONTENT_URI_QUICK_ACCESS, true, mObserver);
    }

    private void refresh() {
        mList.removeAllViews();
        // Rows are sorted by item order, with _id breaking ties so equal orders keep a stable
        // sequence; column 1 is used as the title and column 2 as the URL.
        Cursor cursor = mActivity.getContentResolver().query(BrowserProvider.CONTENT_URI_QUICK_ACCESS,
                BrowserDbDefine.QUICK_ACCESS_PROJECTION, null, null,
                BrowserDbDefine.QuickAccessColumns.ITEM_ORDER + "," + BrowserDbDefine.QuickAccessColumns._ID);
        // A null cursor leaves only the promotion tile, if any.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                addTile(cursor.getString(1), cursor.getString(2));
            }
            cursor.close();
        }
        displayPromotionIcon(null, null);
    }

    private void addTile(String title, final String url) {
        addItem(mList, title, BrowserActivity.loadDrawableFromUrl(mActivity, url), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.openUrlInTab(url);
            }
        });
    }

    public void displayPromotionIcon(Object a, Object b) {
        // Any existing tile tagged "House" is removed first, so repeated calls leave at most one.
        View old = mList.findViewWithTag("House");
        if (old != null) {
            mList.removeView(old);
        }
        // The tile appears only when promotion data exists and has a gp_url entry; its label falls
        // back from title to package_name.
        if (Browser.promotionIconData != null && Browser.promotionIconData.has("gp_url")) {
            String title = Browser.promotionIconData.optString("title",
                    Browser.promotionIconData.optString("package_name"));
            addItem(mList, title, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.openUrlInTab("House");
                }
            }).setTag("House");
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        mTitle = mActivity.getString(R.string.home_page_title);
        refresh();
    }

    @Override
    public boolean canHandleUrl(String url) {
        return "browser:home".equals(url);
    }

    @Override
    public void reload() {
        refresh();
    }

    @Override
    public void onActive() {
        super.onActive();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.getContentResolver().unregisterContentObserver(mObserver);
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View getView() {
        return mView;
    }
}
