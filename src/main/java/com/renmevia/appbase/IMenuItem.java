/*
 * Describes one menu entry: a command id, title, icon, focus flag and free tag, plus a callback
 * type that receives the clicked item with its context menu info.
 */
package com.renmevia.appbase;

import android.graphics.drawable.Drawable;
import android.view.ContextMenu;

public interface IMenuItem {

    interface MenuItemClickListener {
        void onMenuItemClick(IMenuItem item, ContextMenu.ContextMenuInfo menuInfo);
    }

    int getCommandId();

    Drawable getIcon();

    Object getTag();

    CharSequence getTitle();

    boolean isFocus();

    void setCommandId(int id);

    void setFocus(boolean b);

    void setIcon(Drawable d);

    void setTag(Object o);

    void setTitle(CharSequence s);
}
