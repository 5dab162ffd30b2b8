/*
 * Shows an About dialog with the app name as its title and a message built from the version name
 * and code. The work is posted to the UI thread, so show can be called from any thread.
 */
package com.renmevia.xbrowser.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.renmevia.utils.AppProperties;

import web.navigateur.browser.R;

public class AboutDlg {
    private Activity mActivity;

    public AboutDlg(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The version code is passed as a string.
                String version = mActivity.getString(R.string.about_version,
                        AppProperties.getInstance().getVersionName(), "" + AppProperties.getInstance().getVersionCode());
                new AlertDialog.Builder(mActivity).setTitle(R.string.app_name).setMessage(version)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
