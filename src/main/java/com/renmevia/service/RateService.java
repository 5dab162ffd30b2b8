/*
 * Shows a text hint in an overlay window at the bottom of the screen for ten seconds, then stops
 * itself. Each start command shows the hint only if it isn't already up and restarts the ten
 * second timer, so repeated starts keep a single hint on screen longer instead of stacking
 * several. onDestroy cancels the timer and removes the overlay. The window takes neither focus nor
 * touches, so input passes to whatever lies beneath it.
 */
package com.renmevia.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import web.navigateur.browser.R;

public class RateService extends Service {
    private static final long SHOW_TIME = 10 * 1000;
    /**
     * Created when the service object is built, on the main thread, so the stop task runs there.
     */
    private Handler mHandler = new Handler();
    private WindowManager mWindowManager = null;
    private TextView mHintView = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mHintView == null) {
            showHint();
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, SHOW_TIME);
        // The service is not recreated if its process is killed.
        return START_NOT_STICKY;
    }

    private void showHint() {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mHintView = new TextView(this);
        mHintView.setText(R.string.rate_service_hint);
        mHintView.setTextColor(Color.WHITE);
        mHintView.setBackgroundColor(0xE0000000);
        mHintView.setTextSize(18);
        mHintView.setGravity(Gravity.CENTER);
        mHintView.setPadding(32, 32, 32, 32);
        // From API 26 the overlay must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.BOTTOM;
        mWindowManager.addView(mHintView, lp);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mHintView != null) {
            mWindowManager.removeView(mHintView);
            mHintView = null;
        }
        super.onDestroy();
    }
}
