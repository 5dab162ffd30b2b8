/*
 * Lists every launchable app as a row with its label and icon, and starts that app when a row is
 * tapped. refresh rebuilds the list from the package manager each time loadUrl or reload runs,
 * clearing the old rows first.
 */
package com.renmevia.xbrowser.controllers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renmevia.xbrowser.BrowserController;
import com.renmevia.xbrowser.model.App;

import java.util.List;

import web.navigateur.browser.R;

public class LauncherBrowserController extends BrowserController {
    private ScrollView mView;
    private LinearLayout mList;

    public LauncherBrowserController() {
        mView = new ScrollView(mActivity);
        mView.setId(R.id.home_view_container);
        mList = new LinearLayout(mActivity);
        mList.setOrientation(LinearLayout.VERTICAL);
        mView.addView(mList);
        applyTheme(mView);
    }

    private void refresh() {
        mList.removeAllViews();
        PackageManager pm = mActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Resolves the activities that declare MAIN with the LAUNCHER category, the same filter a
        // home screen uses.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            // A new final instance is made on each iteration, so each click listener captures its
            // own app's package and class.
            final App app = new App();
            app.appName = info.loadLabel(pm).toString();
            app.packageName = info.activityInfo.packageName;
            app.clsName = info.activityInfo.name;
            app.appIcon = info.loadIcon(pm);
            addItem(mList, app.appName, app.appIcon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent launch = new Intent(Intent.ACTION_MAIN);
                    launch.addCategory(Intent.CATEGORY_LAUNCHER);
                    // An explicit component targets exactly the chosen activity, and NEW_TASK lets
                    // it start in its own task.
                    launch.setComponent(new ComponentName(app.packageName, app.clsName));
                    launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(launch);
                }
            });
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        mTitle = mActivity.getString(R.string.launcher_page_title);
        refresh();
    }

    @Override
    public boolean canHandleUrl(String url) {
        // This is an exact match; WebViewBrowserController excludes this URL from its own matches.
        return "browser:launcher".equals(url);
    }

    @Override
    public void reload() {
        refresh();
    }

    @Override
    public View getView() {
        return mView;
    }
}
