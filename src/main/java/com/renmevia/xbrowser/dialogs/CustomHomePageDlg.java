/*
 * Lets the user edit the home page URL in a single-line text field inside an OK/Cancel dialog,
 * which is built and shown on the UI thread. The field starts with the current value passed to
 * show. Only the OK button writes the home page preference, and Cancel or dismissing the dialog
 * leaves it untouched.
 */
package com.renmevia.xbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.PreferenceKeys;

import web.navigateur.browser.R;

public class CustomHomePageDlg {
    private Activity mActivity;

    public CustomHomePageDlg(Activity activity) {
        mActivity = activity;
    }

    public void show(final String homePage) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText input = new EditText(mActivity);
                input.setId(android.R.id.edit);
                input.setSingleLine();
                input.setText(homePage);
                new AlertDialog.Builder(mActivity).setTitle(R.string.dlg_title_home_page).setView(input)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Surrounding whitespace is trimmed first, so an entry of only
                                // spaces counts as empty. An empty entry keeps the previous home
                                // page instead of saving a blank one.
                                String url = input.getText().toString().trim();
                                if (url.length() > 0) {
                                    BrowserSettings.getInstance().putStringPreferenceValue(PreferenceKeys.PREF_HOME_PAGE, url);
                                }
                            }
                        }).show();
            }
        });
    }
}
