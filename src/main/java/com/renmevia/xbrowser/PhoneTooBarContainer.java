/*
 * Linear layout whose onTouchEvent always returns true, so it consumes any touch that reaches it
 * and no view beneath it receives the touch.
 */
package com.renmevia.xbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PhoneTooBarContainer extends LinearLayout {

    public PhoneTooBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
