/*
 * A frame layout that shows itself as an overlay on a host frame layout and keeps that host in its
 * view tag, so dismiss can later detach it and notify the registered listener.
 */
package com.renmevia.widget.messagebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import web.navigateur.browser.R;

public class MessageBoxBase extends FrameLayout
{
    protected OnActionListener mActionListener;

    public MessageBoxBase(Context ctx)
    {
        super(ctx);
    }

    public MessageBoxBase(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
    }

    /**
     * Detaches from the host saved by show; if show was never called, the tag is null and only the
     * listener is notified.
     */
    public void dismiss()
    {
        FrameLayout pfl = (FrameLayout) getTag();

        if (pfl != null)
        {
            pfl.removeView(this);
        }

        if (mActionListener != null)
            mActionListener.onDismiss();
    }

    public void setOnActionListener(OnActionListener l)
    {
        mActionListener = l;
    }

    public void show(FrameLayout contentView)
    {
        // Removing the view first means a repeated show re-adds it instead of adding it twice.
        contentView.removeView(this);
        setTag(contentView);
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.message_bar_show_anim));
        contentView.addView(this);
    }

    public interface OnActionListener
    {
        public void onOpen();

        public void onClose();

        public void onDismiss();
    }
}
