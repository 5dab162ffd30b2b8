/*
 * Builds one message box from the message_box layout, fills its text and buttons, wires their
 * clicks to an optional listener, and shows it in a container. Both public overloads go through
 * createMessageBox, and the second never passes a listener. When no container is given,
 * getRootContainer supplies one; this class returns null there, so a subclass has to supply the
 * container.
 */
package com.renmevia.widget.messagebox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import web.navigateur.browser.R;

public class MessageBoxHelper {

    public static MessageBoxHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MessageBoxHelper();
        }
        return sInstance;
    }

    private static MessageBoxHelper sInstance = null;

    public void showMessageBox(FrameLayout container, String message, String action,
            MessageBoxBase.OnActionListener listener) {
        createMessageBox(container, message, action, listener);
    }

    // Every caller passes false for b, which changes nothing.
    public void showMessageBox(FrameLayout container, String message, String action, boolean b) {
        createMessageBox(container, message, action, null);
    }

    protected FrameLayout getRootContainer() {
        return null;
    }

    private void createMessageBox(FrameLayout container, String message, String action,
            final MessageBoxBase.OnActionListener listener) {
        if (container == null) {
            container = getRootContainer();
        }
        Context context = container.getContext();
        // Inflated against the container to get its layout params but not attached to it;
        // show(container) runs last, after every button is wired.
        final MessageBoxBase box = (MessageBoxBase) LayoutInflater.from(context).inflate(
                R.layout.message_box, container, false);
        ((TextView) box.findViewById(R.id.message_box_text)).setText(message);
        Button actionBtn = (Button) box.findViewById(R.id.message_box_action);
        // A null action hides the button, leaving only close. Otherwise its click calls onOpen
        // when a listener exists and then dismisses the box.
        if (action == null) {
            actionBtn.setVisibility(View.GONE);
        } else {
            actionBtn.setText(action);
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOpen();
                    }
                    box.dismiss();
                }
            });
        }
        // Close is always wired: it calls onClose if a listener exists and then dismisses, so a
        // box with a null listener can still be closed.
        box.findViewById(R.id.message_box_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
                box.dismiss();
            }
        });
        box.setOnActionListener(listener);
        box.show(container);
    }
}
