/*
 * Asks the user to confirm a download with an OK/Cancel dialog and reports the answer through two
 * abstract callbacks that a subclass supplies. Pressing Cancel and cancelling the dialog, for
 * example with the back button, both lead to onCancel. Unlike the other dialogs, show does not
 * post itself to the UI thread, so callers must invoke it from there.
 */
package com.renmevia.xbrowser.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public abstract class DownloadConfirmDlg {
    private Activity mActivity;

    public DownloadConfirmDlg(Activity activity) {
        mActivity = activity;
    }

    public abstract void onCancel();

    public abstract void onOk();

    public void show(String title, String text, String fileName, String fileSize) {
        new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(text + "\n\n" + fileName + "\n" + fileSize)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onOk();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // The call is qualified with the outer class because an unqualified
                        // onCancel here would call this listener's own method and recurse.
                        DownloadConfirmDlg.this.onCancel();
                    }
                })
                .show();
    }
}
