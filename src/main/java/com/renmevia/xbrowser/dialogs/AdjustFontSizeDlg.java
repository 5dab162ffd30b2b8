/*
 * Offers a fixed set of text-zoom percentages in a single-choice dialog, with the current setting
 * pre-selected. On a tap it saves the new zoom, asks the activity to resync its WebView settings
 * and closes.
 */
package com.renmevia.xbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserSettings;

import web.navigateur.browser.R;

public class AdjustFontSizeDlg {
    /**
     * Percent values; each label is built from one, such as "125%".
     */
    private static final int[] ZOOMS = { 50, 75, 100, 125, 150, 175, 200 };
    private Activity mActivity;

    public AdjustFontSizeDlg(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] items = new String[ZOOMS.length];
                // Stays -1 when the current zoom is not in the list, such as 110, so no item is
                // checked.
                int checked = -1;
                for (int i = 0; i < ZOOMS.length; i++) {
                    items[i] = ZOOMS[i] + "%";
                    if (ZOOMS[i] == BrowserSettings.getInstance().getTextZoom()) {
                        checked = i;
                    }
                }
                new AlertDialog.Builder(mActivity).setTitle(R.string.dlg_title_font_size)
                        .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BrowserSettings.getInstance().setTextZoom(ZOOMS[which]);
                                ((BrowserActivity) mActivity).syncWebviewSettings();
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }
}
