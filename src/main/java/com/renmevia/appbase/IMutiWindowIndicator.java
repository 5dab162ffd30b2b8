/*
 * Describes a strip of window entries keyed by window id, with a listener told when a window is
 * selected, closed or added.
 */
package com.renmevia.appbase;

import android.graphics.drawable.Drawable;

public interface IMutiWindowIndicator {

    interface MutiWindowListener {
        void onCloseWindow(String windowId);

        void onSelectWindow(String windowId);

        void onAddNewWindow();
    }

    void addNewWindowItem(Drawable icon, String title, String windowId, boolean focus);

    IMenuItem getItemByCmdId(int cmdId);
}
