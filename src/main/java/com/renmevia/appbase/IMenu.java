/*
 * Describes a popup menu of command items that callers build, change by command id or by position,
 * and show at a screen point with a gravity.
 */
package com.renmevia.appbase;

import android.graphics.drawable.Drawable;

public interface IMenu {
    IMenuItem add(CharSequence title, int commandId);

    IMenuItem add(CharSequence title, Drawable icon, int commandId);

    void add(IMenuItem item);

    void changeItemByNum(int idenity, int cmdId, Drawable icon, CharSequence title);

    void clear();

    int getItemCount();

    void hide();

    boolean isShowing();

    void removeByCmdId(int cmdId);

    void show(int x, int y, int gravity);
}
