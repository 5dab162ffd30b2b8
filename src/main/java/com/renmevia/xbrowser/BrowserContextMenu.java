/*
 * Abstract themed context menu. The constructor inflates the menu view through createMenuView,
 * binds its list view as the item list, and sends each tapped row to onContextMenuItemClick after
 * hiding the menu. Subclasses may override that hook to handle items themselves.
 */
package com.renmevia.xbrowser;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.renmevia.appbase.AbsMenu;
import com.renmevia.appbase.IMenuItem;
import com.renmevia.xbrowser.theme.BrowserThemeManager;

import web.navigateur.browser.R;

public abstract class BrowserContextMenu extends AbsMenu {

    public interface ContextMenuListener extends IMenuItem.MenuItemClickListener {
        boolean onCreateContextMenu(BrowserContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
    }

    public BrowserContextMenu(FrameLayout parent, IMenuItem.MenuItemClickListener listener, int width,
            int height) {
        super(parent, listener, width, height);
        // createMenuView runs inside this constructor, so an override must not depend on its
        // subclass's fields, which are not yet set.
        View view = createMenuView();
        ListView listView = (ListView) view.findViewById(R.id.context_menu_list_view);
        bindListView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                // The item is looked up by list position, and the menu is hidden before the
                // handler runs.
                IMenuItem item = getItemAt(position);
                hide();
                onContextMenuItemClick(item);
            }
        });
        setMenuView(view);
    }

    protected void onContextMenuItemClick(IMenuItem item) {
        // The default passes null as the second argument of the click listener.
        mItemClickListener.onMenuItemClick(item, null);
    }

    @Override
    protected View createMenuView() {
        return BrowserThemeManager.getInstance().createView(R.layout.context_menu, mParent);
    }

    @Override
    protected View createItemView() {
        return BrowserThemeManager.getInstance().createView(R.layout.context_menu_item, null);
    }
}
