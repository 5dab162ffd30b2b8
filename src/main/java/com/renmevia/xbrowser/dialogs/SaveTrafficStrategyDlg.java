/*
 * Offers the traffic-saving strategies from a string-array resource as a single-choice dialog on
 * the UI thread. The picked index is saved as an int preference and then passed straight to the
 * activity so the new strategy takes effect at once.
 */
package com.renmevia.xbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.PreferenceKeys;

import web.navigateur.browser.R;

public class SaveTrafficStrategyDlg {
    private Activity mActivity;

    public SaveTrafficStrategyDlg(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This setting is read and written as an int, unlike the string-backed user-agent
                // and status-bar settings. The value doubles as the position in traffic_strategies
                // and defaults to the first entry.
                int checked = BrowserSettings.getInstance().getPreferenceValue(PreferenceKeys.PREF_SAVE_TRAFFIC_STRATEGY, 0);
                new AlertDialog.Builder(mActivity).setTitle(R.string.dlg_title_traffic)
                        .setSingleChoiceItems(R.array.traffic_strategies, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The preference is written before the activity is called, so the
                                // stored index is already up to date when
                                // changeSaveTraficcStrategy runs.
                                BrowserSettings.getInstance().putIntPreferenceValue(
                                        PreferenceKeys.PREF_SAVE_TRAFFIC_STRATEGY, which);
                                ((BrowserActivity) mActivity).changeSaveTraficcStrategy(which);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }
}
