/*
 * Tests the phone delegate's window list and long-press context menu through BrowserActivity,
 * reusing BrowserActivityTest's start and active helpers. showList opens a list from a toolbar
 * button and measures and lays it out at a fixed 480 by 800, so rows can be clicked and swiped by
 * index. Windows are tracked through BrowserControllerManager's stack count and the active
 * controller's URL.
 */
package com.renmevia.xbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.renmevia.appbase.IMenuItem;
import com.renmevia.xbrowser.controllers.WebViewBrowserController;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import web.navigateur.browser.R;

@RunWith(RobolectricTestRunner.class)
public class PhoneBrowserActivtyDelegateTest {
    /**
     * Width is exactly 480 and height at most 800. Layout then places the rows so getChildAt
     * returns row views.
     */
    static ListView showList(BrowserActivity activity, int buttonId, int listId) {
        activity.findViewById(buttonId).performClick();
        ListView list = (ListView) activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void windowsOpenSwitchAndClose() {
        BrowserActivity activity = BrowserActivityTest.start(null);
        BrowserControllerManager manager = activity.getBrowserControllerManager();
        // Passing true makes the new window active, so the second row of the list has focus.
        activity.openUrlOnNewTab("local:hello", true, 0);
        ListView list = showList(activity, R.id.toolbar_btn_muti_window, R.id.muti_window_list_view);
        assertEquals(2, list.getChildCount());
        assertTrue(((IMenuItem) list.getItemAtPosition(1)).isFocus());

        // Tapping the first row switches to the home window.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("browser:home", BrowserActivityTest.active(activity).getUrl());
        list = showList(activity, R.id.toolbar_btn_muti_window, R.id.muti_window_list_view);
        // The close button on row 0 removes the home window and leaves local:hello active. The
        // list shown shrinks to one item.
        list.getChildAt(0).findViewById(R.id.muti_win_item_close).performClick();
        assertEquals(1, manager.getCountStacks());
        assertEquals("local:hello", BrowserActivityTest.active(activity).getUrl());
        assertEquals(1, list.getAdapter().getCount());

        // The new-window button adds a window at home and makes it active.
        activity.findViewById(R.id.btn_new_window).performClick();
        assertEquals(2, manager.getCountStacks());
        assertEquals("browser:home", BrowserActivityTest.active(activity).getUrl());
        // A swipe past half the width closes the row's window.
        list = showList(activity, R.id.toolbar_btn_muti_window, R.id.muti_window_list_view);
        // Touches run along the vertical middle of the first row.
        float y = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2f;
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        // The swipe moves from x=10 through 190 to 380, a distance of 370, which is more than 240,
        // half of 480. Idling one second lets the close finish.
        float[] xs = { 10, 190, 380, 380 };
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 100 * i, actions[i], xs[i], y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, manager.getCountStacks());
        assertEquals("browser:home", BrowserActivityTest.active(activity).getUrl());
        // Starting from one window, 25 further opens stop at 20 windows, with a toast for the
        // opens that are refused.
        for (int i = 0; i < 25; i++) {
            activity.openUrlOnNewTab("local:hello", false, 0);
        }
        assertEquals(20, manager.getCountStacks());
        assertEquals("open too many tabs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnLinkOpensItInNewWindow() {
        BrowserActivity activity = BrowserActivityTest.start(null);
        activity.openUrlInTab("http://a.example/");
        WebView webView = ((WebViewBrowserController) BrowserActivityTest.active(activity)).getWebview();
        shadowOf(webView).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://link.example/"));
        assertTrue(webView.showContextMenu());
        ListView menu = (ListView) activity.findViewById(R.id.context_menu_list_view);
        assertEquals(activity.getString(R.string.ctx_menu_open_new_window),
                ((IMenuItem) menu.getItemAtPosition(0)).getTitle());
        assertEquals(activity.getString(R.string.ctx_menu_copy_link), ((IMenuItem) menu.getItemAtPosition(2)).getTitle());
        menu.performItemClick(null, 0, 0);
        assertEquals(2, activity.getBrowserControllerManager().getCountStacks());
        assertEquals("http://link.example/", BrowserActivityTest.active(activity).getUrl());

        // Drains the dismissal of the last menu before another is shown, here and before each
        // later menu.
        shadowOf(Looper.getMainLooper()).idle();
        // The new window is active, so the test switches back to the first window to reach its web
        // view.
        activity.getBrowserControllerManager().switchStack(0);
        assertTrue(webView.showContextMenu());
        menu.performItemClick(null, 2, 0);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("http://link.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The back key closes a showing menu before it goes back.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(webView.showContextMenu());
        // Only key down is sent. It closes the menu, and the page stays at a.example.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.context_menu_container));
        assertEquals("http://a.example/", BrowserActivityTest.active(activity).getUrl());

        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertFalse(webView.showContextMenu());
    }
}
