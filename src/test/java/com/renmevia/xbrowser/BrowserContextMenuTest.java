package com.renmevia.xbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.renmevia.appbase.IMenuItem;
import com.renmevia.xbrowser.theme.BrowserThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import web.navigateur.browser.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserContextMenuTest {

    static class Target extends View implements BrowserContextMenu.ContextMenuListener {
        IMenuItem mClicked;

        Target(Context context) {
            super(context);
        }

        @Override
        public boolean onCreateContextMenu(BrowserContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
            menu.add("Open", 1);
            menu.add("Copy", 2);
            return true;
        }

        @Override
        public void onMenuItemClick(IMenuItem item, ContextMenu.ContextMenuInfo info) {
            mClicked = item;
        }
    }

    @Test
    public void longPressShowsTheMenuAtTheTouchPointAndReportsTheTappedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserThemeManager.getInstance().init(activity);
        activity.setContentView(R.layout.browser_main);
        BrowserFrameLayout root = (BrowserFrameLayout) activity.findViewById(R.id.main_root);
        Target target = new Target(activity);
        ((FrameLayout) activity.findViewById(R.id.main_content)).addView(target);
        shadowOf(Looper.getMainLooper()).idle();

        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 120, 0);
        root.dispatchTouchEvent(down);
        target.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();

        View menuView = root.findViewById(R.id.context_menu_container);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((View) menuView.getParent()).getLayoutParams();
        assertEquals(40, lp.leftMargin);
        assertEquals(120, lp.topMargin);
        ListView list = (ListView) root.findViewById(R.id.context_menu_list_view);
        assertEquals(2, list.getCount());

        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Copy", target.mClicked.getTitle());
        assertEquals(2, target.mClicked.getCommandId());
        assertNull(root.findViewById(R.id.context_menu_container));

        // The back key closes a showing menu first.
        root.dispatchTouchEvent(down);
        target.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.dismissContextMenuIfShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(root.findViewById(R.id.context_menu_container));
    }
}
