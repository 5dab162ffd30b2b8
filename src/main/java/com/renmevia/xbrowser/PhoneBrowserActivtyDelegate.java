/*
 * Builds the phone browser screen: it installs the main layout, wires the search box and toolbar
 * buttons, and owns a main menu and a window (tab stack) indicator, both anchored at the bottom.
 * Clicks and menu commands become activity calls, such as opening an internal browser: page,
 * navigating or searching. The menu and the indicator exclude each other, so showing one hides the
 * other. Window actions address the activity's BrowserControllerManager by stack index, and each
 * one then refreshes the indicator and the back/forward state. Context menus are handed to the
 * active controller when it can build one.
 */
package com.renmevia.xbrowser;

import android.os.Bundle;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renmevia.appbase.AbsMenu;
import com.renmevia.appbase.IContentViewController;
import com.renmevia.appbase.IMenuItem;
import com.renmevia.appbase.IMutiWindowIndicator;
import com.renmevia.xbrowser.theme.BrowserThemeManager;

import web.navigateur.browser.R;

public class PhoneBrowserActivtyDelegate extends BrowserActivityDelegate implements View.OnClickListener,
        IMutiWindowIndicator.MutiWindowListener, BrowserContextMenu.ContextMenuListener {
    private BrowserActivity mActivity;
    private FrameLayout mRoot;
    private MainMenu mMainMenu;
    private PhoneMutiWindowIndicator mWindowIndicator;
    /**
     * Remembers the controller that built the last context menu, so that item clicks reach the
     * same controller; it is null until such a menu has been created.
     */
    private BrowserContextMenu.ContextMenuListener mContextMenuController = null;

    /**
     * Grid menu filled from R.xml.main_menu; it is its own item listener, so item clicks land in
     * its onMenuItemClick.
     */
    class MainMenu extends AbsMenu implements IMenuItem.MenuItemClickListener {
        MainMenu(FrameLayout parent) {
            super(parent, null, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            setItemClickListener(this);
            View view = createMenuView();
            bindListView((AbsListView) view.findViewById(R.id.main_menu_grid_view));
            setMenuView(view);
            inflate(R.xml.main_menu);
        }

        @Override
        protected View createMenuView() {
            return BrowserThemeManager.getInstance().createView(R.layout.main_menu, null);
        }

        @Override
        protected View createItemView() {
            return BrowserThemeManager.getInstance().createView(R.layout.main_menu_item, null);
        }

        @Override
        public void onMenuItemClick(IMenuItem item, ContextMenu.ContextMenuInfo menuInfo) {
            // Commands without a branch here are ignored; most of those handled open an internal
            // page in a tab by its browser: address.
            int cmd = item.getCommandId();
            if (cmd == R.id.menu_cmd_add_bookmark) {
                addBookmark();
            } else if (cmd == R.id.menu_cmd_read_later) {
                readLater();
            } else if (cmd == R.id.menu_cmd_bookmarks) {
                mActivity.openUrlInTab("browser:bookmark");
            } else if (cmd == R.id.menu_cmd_history) {
                mActivity.openUrlInTab("browser:history");
            } else if (cmd == R.id.menu_cmd_downloads) {
                mActivity.openUrlInTab("browser:download");
            } else if (cmd == R.id.menu_cmd_offline_pages) {
                mActivity.openUrlInTab("browser:offline-page");
            } else if (cmd == R.id.menu_cmd_settings) {
                mActivity.openUrlInTab("browser:setting");
            } else if (cmd == R.id.menu_cmd_share) {
                mActivity.sharePage();
            } else if (cmd == R.id.menu_cmd_refresh) {
                mActivity.reload();
            }
        }
    }

    public PhoneBrowserActivtyDelegate(BrowserActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must come first, because the lookups below need the layout it installs.
        setContentView(R.layout.browser_main);
        mRoot = (FrameLayout) mActivity.findViewById(R.id.main_root);
        BrowserThemeManager.getInstance().applyViewTheme(mRoot);
        ((BrowserFrameLayout) mRoot).setContextMenuListener(this);
        mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Go, Search or a hardware Enter key-down each submit the text; the key-up of that
                // same Enter returns false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    openInput(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // All six buttons share this object as their click listener and are told apart by id in
        // onClick; an id missing from the layout makes findViewById return null and the
        // setOnClickListener call throw.
        int[] buttons = { R.id.search_ctrl_btn, R.id.toolbar_btn_back, R.id.toolbar_btn_forward,
                R.id.toolbar_btn_home, R.id.toolbar_btn_muti_window, R.id.toolbar_btn_menu };
        for (int id : buttons) {
            mActivity.findViewById(id).setOnClickListener(this);
        }
        // Both are created only after mRoot is found, because they are attached to it.
        mMainMenu = new MainMenu(mRoot);
        mWindowIndicator = new PhoneMutiWindowIndicator(mRoot, this);
    }

    void openInput(String text) {
        // Blank or whitespace-only input does nothing, and the dropdown stays open.
        text = text.trim();
        if (text.length() == 0) {
            return;
        }
        mSearchBox.dismissDropDown();
        mSearchBox.clearFocus();
        if (text.matches("(?i)^(https?|file|browser|local|rl|mx|market|app):\\S*")) {
            mActivity.openUrlInTab(text);
        } else if (Patterns.WEB_URL.matcher(text).matches()) {
            mActivity.openUrlInTab("http://" + text);
        } else {
            mActivity.doSearch(text);
        }
    }

    private void showAtBottom(AbsMenu menu) {
        // The height is read on each call, so a bar that is resized is accounted for; before the
        // first layout it is 0.
        menu.show(0, mActivity.findViewById(R.id.bottom_content).getHeight(), Gravity.BOTTOM | Gravity.LEFT);
    }

    @Override
    public void showOrHideMenu() {
        if (mMainMenu.isShowing()) {
            mMainMenu.hide();
        } else {
            // Hiding the indicator first keeps the two bottom popups from overlapping.
            if (mWindowIndicator.isShowing()) {
                mWindowIndicator.hide();
            }
            showAtBottom(mMainMenu);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_ctrl_btn) {
            openInput(mSearchBox.getText().toString());
        } else if (id == R.id.toolbar_btn_back) {
            mActivity.goBack();
        } else if (id == R.id.toolbar_btn_forward) {
            mActivity.goForward();
        } else if (id == R.id.toolbar_btn_home) {
            mActivity.openUrlInTab(BrowserSettings.getInstance().getHomePage());
        } else if (id == R.id.toolbar_btn_muti_window) {
            // The list is rebuilt just before it is shown, so it reflects stacks opened or closed
            // since the last showing.
            if (mWindowIndicator.isShowing()) {
                mWindowIndicator.hide();
            } else {
                if (mMainMenu.isShowing()) {
                    mMainMenu.hide();
                }
                updateMutiWindowIndicator();
                showAtBottom(mWindowIndicator);
            }
        } else if (id == R.id.toolbar_btn_menu) {
            showOrHideMenu();
        }
    }

    @Override
    public void updateMutiWindowIndicator() {
        BrowserControllerManager manager = mActivity.getBrowserControllerManager();
        // With no manager yet there is nothing to list, and the existing items are left unchanged.
        if (manager == null) {
            return;
        }
        mWindowIndicator.clear();
        // One item per stack, in stack order. A stack with no current controller gets a null url,
        // title and icon, and the item at the active index is flagged as the active one.
        for (int i = 0; i < manager.getCountStacks(); i++) {
            BrowserControllerManager.BrowserControllerStack stack = manager.getStack(i);
            BrowserController controller = stack.getCurrentController();
            String url = controller != null ? controller.getUrl() : null;
            String title = controller != null ? controller.getTitle() : null;
            mWindowIndicator.addNewWindowItem(url != null ? BrowserActivity.loadDrawableFromUrl(mActivity, url) : null,
                    title, stack.getId(), i == manager.getActiveStackIndex());
        }
        mWindowIndicator.update();
    }

    /**
     * Linear search of the stacks by id; returns -1 when none matches, and the callers then skip
     * the switch or the close.
     */
    private int findWindow(String windowId) {
        BrowserControllerManager manager = mActivity.getBrowserControllerManager();
        for (int i = 0; i < manager.getCountStacks(); i++) {
            if (manager.getStack(i).getId().equals(windowId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onSelectWindow(String windowId) {
        int index = findWindow(windowId);
        if (index >= 0) {
            mActivity.getBrowserControllerManager().switchStack(index);
        }
        // Refreshes even when the id was not found, so an outdated indicator is still redrawn.
        updateMutiWindowIndicator();
        updateBackOrForwardState();
    }

    @Override
    public void onCloseWindow(String windowId) {
        int index = findWindow(windowId);
        BrowserControllerManager manager = mActivity.getBrowserControllerManager();
        if (index >= 0) {
            manager.closeStack(index);
        }
        // When the last window has been closed, the home page opens in a new tab, leaving one
        // window instead of none.
        if (manager.getCountStacks() == 0) {
            mActivity.openUrlOnNewTab(BrowserSettings.getInstance().getHomePage(), true, 0);
        }
        updateMutiWindowIndicator();
        updateBackOrForwardState();
    }

    @Override
    public void onAddNewWindow() {
        mActivity.openUrlOnNewTab(BrowserSettings.getInstance().getHomePage(), true, 0);
        updateMutiWindowIndicator();
        updateBackOrForwardState();
    }

    @Override
    public boolean onCreateContextMenu(BrowserContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the active controller is asked. If it cannot build context menus, false is returned
        // and mContextMenuController keeps its previous value.
        Object controller = mActivity.getBrowserControllerManager().getActiveController();
        if (!(controller instanceof BrowserContextMenu.ContextMenuListener)) {
            return false;
        }
        mContextMenuController = (BrowserContextMenu.ContextMenuListener) controller;
        return mContextMenuController.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onMenuItemClick(IMenuItem item, ContextMenu.ContextMenuInfo menuInfo) {
        // Clicks are dropped while no context menu has been created yet.
        if (mContextMenuController != null) {
            mContextMenuController.onMenuItemClick(item, menuInfo);
        }
    }

    @Override
    public void onActiveController(IContentViewController controller) {
        // Base handling runs first; back/forward state is then refreshed for the newly active
        // controller.
        super.onActiveController(controller);
        updateBackOrForwardState();
    }

    /**
     * The delegate does no work of its own on resume, pause or start.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }
}
