package com.renmevia.xbrowser;

import android.app.*;
import com.renmevia.appbase.*;
import com.renmevia.xbrowser.model.*;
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

public abstract class BrowserContextMenu extends AbsMenu {
 public interface ContextMenuListener extends IMenuItem.MenuItemClickListener { boolean onCreateContextMenu(BrowserContextMenu menu, View v, ContextMenu.ContextMenuInfo info); }
 public BrowserContextMenu(FrameLayout parent, IMenuItem.MenuItemClickListener l, int w, int h) { super(parent, l, w, h); }
 protected void onContextMenuItemClick(IMenuItem item) { }
 protected View createMenuView() { return null; } protected View createItemView() { return null; }
}
