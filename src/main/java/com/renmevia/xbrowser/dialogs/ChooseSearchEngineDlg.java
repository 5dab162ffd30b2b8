/*
 * Lets the user pick a search engine from a single-choice dialog, stores the chosen engine's URL
 * in the browser preferences, then closes the dialog.
 */
package com.renmevia.xbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.PreferenceKeys;

import java.util.Arrays;

import web.navigateur.browser.R;

public class ChooseSearchEngineDlg {
    private Activity mActivity;

    public ChooseSearchEngineDlg(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL array is indexed in parallel with search_engine_names, so both must list
                // the engines in the same order and number.
                final String[] urls = mActivity.getResources().getStringArray(R.array.search_engine_urls);
                // -1 when the saved URL is not in the list, which leaves nothing checked.
                int checked = Arrays.asList(urls).indexOf(BrowserSettings.getInstance().getSearchEngineUrl());
                new AlertDialog.Builder(mActivity).setTitle(R.string.dlg_title_search_engine)
                        .setSingleChoiceItems(R.array.search_engine_names, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saves the URL, not the display name, under the
                                // PREF_SEARCH_ENGINE_UR key.
                                BrowserSettings.getInstance().putStringPreferenceValue(
                                        PreferenceKeys.PREF_SEARCH_ENGINE_UR, urls[which]);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }
}
