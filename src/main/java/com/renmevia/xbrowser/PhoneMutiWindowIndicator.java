/*
 * Shows the open browser windows as a list that slides up from the bottom of a container and
 * reports user actions on it to a listener. Each row is a MenuItem whose tag holds the window id
 * string and whose command id is that string's hashCode. Tapping a row reports a window selection.
 * The row's close button or a swipe reports a window close. The new-window button hides the panel
 * before asking for a new window. The constructor must receive a non-null listener, because every
 * callback calls it without a check.
 */
package com.renmevia.xbrowser;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renmevia.appbase.AbsMenu;
import com.renmevia.appbase.IMenuItem;
import com.renmevia.appbase.IMutiWindowIndicator;
import com.renmevia.appbase.MenuItem;
import com.renmevia.appbase.SwipeDismissListViewTouchListener;
import com.renmevia.xbrowser.theme.BrowserThemeManager;

import web.navigateur.browser.R;

/**
 * Panel of window rows; AbsMenu supplies the adapter (mAdapter), show/hide and item-click
 * dispatch, and this class fills in the views, animations and window bookkeeping.
 */
public class PhoneMutiWindowIndicator extends AbsMenu implements IMenuItem.MenuItemClickListener, View.OnClickListener,
        IMutiWindowIndicator {
    /**
     * Receives select, close and add-window events; set once by the constructor.
     */
    private IMutiWindowIndicator.MutiWindowListener mListener = null;

    /**
     * The tag keeps the exact id for callbacks, while removeIndicatorItem and setFocusItem match
     * rows only by the hash; e.g. an id of "a" gets command id 97, as would any other id that
     * hashes to 97.
     */
    @Override
    public void addNewWindowItem(Drawable icon, String title, String windowId, boolean focus) {
        MenuItem item = new MenuItem();
        item.setTitle(title);
        item.setIcon(icon);
        item.setCommandId(windowId.hashCode());
        item.setTag(windowId);
        item.setFocus(focus);
        super.add(item);
    }

    /**
     * The order matters: the menu view is built first so its list can be bound and its button
     * wired before the swipe listener takes over the list's touches.
     */
    public PhoneMutiWindowIndicator(FrameLayout container, IMutiWindowIndicator.MutiWindowListener listener) {
        super(container, null, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mListener = listener;
        View view = createMenuView();
        ListView listview = (ListView) view.findViewById(R.id.muti_window_list_view);
        bindListView(listview);
        setMenuView(view);
        setItemClickListener(this);
        ((ImageButton) view.findViewById(R.id.btn_new_window)).setOnClickListener(this);

        // Create a ListView-specific touch listener. ListViews are given
        // special treatment because by default they handle touches for their
        // list items... i.e. they're in charge of drawing the pressed state
        // (the list selector), handling list item clicks, etc.
        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
                listview, new SwipeDismissListViewTouchListener.DismissCallbacks() {
                    // Every row may be swiped away.
                    @Override
                    public boolean canDismiss(int position) {
                        return true;
                    }

                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        Log.i("muti-win", "got reverseSortedPositions count"
                                + reverseSortedPositions.length);
                        for (int position : reverseSortedPositions) {
                            MenuItem item = (MenuItem) mAdapter.getItem(position);
                            mAdapter.remove(item);
                            mListener.onCloseWindow((String) item.getTag());
                        }
                    }
                });
        // The same object also receives scroll events through the scroll listener it builds.
        listview.setOnTouchListener(touchListener);
        listview.setOnScrollListener(touchListener.makeScrollListener());
    }

    @Override
    protected Animation getShowAnimation() {
        TranslateAnimation ani = new TranslateAnimation(0, 0, getMenuContaier().getMeasuredHeight(),
                0);
        ani.setDuration(200);
        return ani;
    }

    @Override
    protected Animation getDissmissAnimation() {
        TranslateAnimation ani = new TranslateAnimation(0, 0, 0,
                getMenuContaier().getMeasuredHeight());
        ani.setDuration(200);
        return ani;
    }

    @Override
    protected View createItemView() {
        return BrowserThemeManager.getInstance().createMutiWindowItemView(null);
    }

    @Override
    protected View createMenuView() {
        return BrowserThemeManager.getInstance().createMutiWindowView();
    }

    @Override
    protected View getMaskLayer(int topMargin, int bottomMargin) {
        FrameLayout view = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.bottomMargin = bottomMargin;

        view.setLayoutParams(params);
        view.setBackgroundColor(Color.argb(0X34, 0, 0, 0));
        return view;
    }

    @Override
    protected void onBindView(View itemView, int position) {
        final IMenuItem item = (IMenuItem) mAdapter.getItem(position);
        View view = itemView.findViewById(R.id.muti_window_item);
        if (view != null) {
            if (item.isFocus()) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }

        View button = itemView.findViewById(R.id.muti_win_item_close);
        // A new handler is set on every bind, capturing this row's item. It only notifies the
        // listener, and the row itself is taken out by removeIndicatorItem.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onCloseWindow((String) item.getTag());
            }

        });
    }

    @Override
    public void onMenuItemClick(IMenuItem item, ContextMenu.ContextMenuInfo menuinfo) {
        MenuItem itm = (MenuItem) item;
        if (itm.getTag() instanceof String) {
            mListener.onSelectWindow((String) itm.getTag());
        } else {
            throw new IllegalStateException(
                    "Make sure you specifyed winowId when add muit-window-indicator");
        }
    }

    @Override
    public void onClick(View view) {
        this.hide();
        mListener.onAddNewWindow();
    }

    @Override
    public IMenuItem getItemByCmdId(int cmdId) {
        return null;
    }

    /**
     * Scans every row and keeps the last one whose command id equals the id's hash, then redraws
     * the list.
     */
    public void removeIndicatorItem(String winId) {
        IMenuItem which = null;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            IMenuItem item = (IMenuItem) mAdapter.getItem(i);
            if (item.getCommandId() == winId.hashCode()) {
                which = item;
            }
        }
        mAdapter.remove(which);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Marks matching rows focused and clears all others, but does not redraw; the list shows the
     * change after update() notifies the adapter.
     */
    public void setFocusItem(String winId) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            IMenuItem item = (IMenuItem) mAdapter.getItem(i);
            if (item.getCommandId() == winId.hashCode()) {
                item.setFocus(true);
            } else {
                item.setFocus(false);
            }
        }
    }

    /**
     * Rebinds all rows so that focus flags and list changes become visible.
     */
    public void update() {
        this.mAdapter.notifyDataSetChanged();
    }
}
