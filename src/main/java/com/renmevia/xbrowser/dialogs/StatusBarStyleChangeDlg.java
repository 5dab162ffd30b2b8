/*
 * Shows the status bar styles from a string-array resource as a single-choice dialog on the UI
 * thread. The picked index is stored as a string preference and also handed to the activity, which
 * applies it immediately. The dialog closes as soon as an item is tapped, so there is no separate
 * confirm step.
 */
package com.renmevia.xbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.PreferenceKeys;

import web.navigateur.browser.R;

public class StatusBarStyleChangeDlg {
    private Activity mActivity;

    public StatusBarStyleChangeDlg(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The style is kept as text such as "2" and parsed into the index to pre-check.
                // When the preference is unset, the default "0" selects the first style.
                int checked = Integer.parseInt(BrowserSettings.getInstance().getPreferenceValue(
                        PreferenceKeys.PREF_STATUS_BAR_STYTLE, "0"));
                new AlertDialog.Builder(mActivity).setTitle(R.string.dlg_title_status_bar)
                        .setSingleChoiceItems(R.array.status_bar_styles, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index is converted to a string once, and that same value is
                                // both stored and passed to checkStatusBarStyle. This keeps the
                                // saved preference and the applied style in the same format.
                                String style = "" + which;
                                BrowserSettings.getInstance().putStringPreferenceValue(
                                        PreferenceKeys.PREF_STATUS_BAR_STYTLE, style);
                                ((BrowserActivity) mActivity).checkStatusBarStyle(style);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }
}
