/*
 * A rate-the-app dialog with no title bar, built from the dlg_rate layout, whose no-thanks view
 * dismisses it. Its Builder creates the dialog and keeps it. create must run before starAnim or
 * either listener setter, because each of them looks up views in that stored dialog, which is null
 * until then.
 */
package com.renmevia.xbrowser.rate;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import web.navigateur.browser.R;

public class RateDialog extends Dialog {

    public RateDialog(Activity activity) {
        super(activity);
        // Called before setContentView, since Android lets window features be requested only
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_rate);
        findViewById(R.id.tvNothanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class Builder {
        private static final long STAR_ANIM_DURATION = 300;
        private RateDialog mDialog = null;

        public Builder() {
        }

        public RateDialog create(Activity activity) {
            mDialog = new RateDialog(activity);
            return mDialog;
        }

        public void starAnim() {
            ViewGroup stars = (ViewGroup) mDialog.findViewById(R.id.rate_stars);
            for (int i = 0; i < stars.getChildCount(); i++) {
                View star = stars.getChildAt(i);
                star.setScaleX(0f);
                star.setScaleY(0f);
                // Each star starts one step after the star before it. With 300 ms steps, the third
                // child (index 2) starts growing at 600 ms and reaches full size at 900 ms.
                star.animate().scaleX(1f).scaleY(1f).setStartDelay(i * STAR_ANIM_DURATION)
                        .setDuration(STAR_ANIM_DURATION).start();
            }
        }

        public void setLaterOnClickListener(View.OnClickListener l) {
            mDialog.findViewById(R.id.tvReminderlater).setOnClickListener(l);
        }

        public void setRateOnClickListener(View.OnClickListener l) {
            mDialog.findViewById(R.id.tvRatenow).setOnClickListener(l);
        }
    }
}
