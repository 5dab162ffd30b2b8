package com.renmevia.appbase;

import android.app.*;
import android.content.*;
import android.database.*;
import android.database.sqlite.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IMenuItem {
 int getCommandId(); Drawable getIcon(); Object getTag(); CharSequence getTitle(); boolean isFocus();
 void setCommandId(int id); void setFocus(boolean b); void setIcon(Drawable d); void setTag(Object o); void setTitle(CharSequence s);
 interface MenuItemClickListener { void onMenuItemClick(IMenuItem item, ContextMenu.ContextMenuInfo menuInfo); }
}
