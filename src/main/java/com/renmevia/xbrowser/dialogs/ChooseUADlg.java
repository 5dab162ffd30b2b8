/*
 * Shows a single-choice dialog on the UI thread for choosing between a mobile and a desktop user
 * agent. The chosen index is stored as a string preference, and then the hosting activity re-syncs
 * its web view settings. The preselected item is parsed back from that stored string each time, so
 * the item order here must match how the setting is read elsewhere.
 */
package com.renmevia.xbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.PreferenceKeys;

import web.navigateur.browser.R;

public class ChooseUADlg {
    private Activity mActivity;

    public ChooseUADlg(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] items = { mActivity.getString(R.string.ua_mobile), mActivity.getString(R.string.ua_desktop) };
                // The preference holds an index as text, such as "1", and parseInt turns it into
                // the item to pre-check. When the preference is unset, the default "0" checks the
                // mobile entry.
                int checked = Integer.parseInt(BrowserSettings.getInstance().getPreferenceValue(
                        PreferenceKeys.PREF_USER_AGENT, "0"));
                new AlertDialog.Builder(mActivity).setTitle(R.string.dlg_title_user_agent)
                        .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Each tap stores the index as a string, so picking the second
                                // item saves "1". The cast below requires the hosting activity to
                                // be a BrowserActivity.
                                BrowserSettings.getInstance().putStringPreferenceValue(PreferenceKeys.PREF_USER_AGENT,
                                        "" + which);
                                ((BrowserActivity) mActivity).syncWebviewSettings();
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }
}
