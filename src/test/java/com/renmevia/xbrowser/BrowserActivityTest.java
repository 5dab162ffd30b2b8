/*
 * Robolectric tests of BrowserActivity navigation: the startup layout, routing of typed and opened
 * URLs to built-in controllers, web views or external activities, back and forward through the
 * toolbar, fling and back key, main-menu actions, and windows surviving a recreate. The static
 * helpers start, active and webViewUrl are also used by PhoneBrowserActivtyDelegateTest. URLs with
 * the browser: scheme stay in the browser, while market: and app: links leave it as started
 * activities and the current page stays.
 */
package com.renmevia.xbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.renmevia.xbrowser.controllers.HomeBrowserController;
import com.renmevia.xbrowser.controllers.LauncherBrowserController;
import com.renmevia.xbrowser.controllers.WebViewBrowserController;
import com.renmevia.xbrowser.provider.BrowserProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import web.navigateur.browser.R;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * intent may be null for a plain launch. After setup the main looper is drained so the first
     * page has been chosen before the result is returned.
     */
    static BrowserActivity start(Intent intent) {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Gives the controller of the current window. The cast throws ClassCastException if that
     * controller is not a BrowserController.
     */
    static BrowserController active(BrowserActivity activity) {
        return (BrowserController) activity.getBrowserControllerManager().getActiveController();
    }

    /**
     * Only works while the active controller is the web-view kind. Otherwise the cast throws.
     */
    static String webViewUrl(BrowserActivity activity) {
        return ((WebViewBrowserController) active(activity)).getWebview().getUrl();
    }

    /**
     * With no intent, every toolbar and search part exists, the home controller sits inside
     * main_content at "browser:home", and back is disabled because there is no history. An
     * ACTION_VIEW intent loads its URL in a web view inside a single window.
     */
    @Test
    public void startShowsMainScreenAndHomeOrIntentUrl() throws Exception {
        BrowserActivity activity = start(null);
        int[] parts = { R.id.search_box, R.id.progress_bar, R.id.main_content, R.id.toolbar_btn_back,
                R.id.toolbar_btn_forward, R.id.toolbar_btn_home, R.id.toolbar_btn_muti_window, R.id.toolbar_btn_menu };
        for (int id : parts) {
            assertNotNull(activity.findViewById(id));
        }
        assertTrue(active(activity) instanceof HomeBrowserController);
        assertEquals("browser:home", active(activity).getUrl());
        assertEquals(active(activity).getView().getParent(), activity.findViewById(R.id.main_content));
        assertFalse(activity.findViewById(R.id.toolbar_btn_back).isEnabled());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"));
        activity = start(view);
        assertEquals("http://example.com/", webViewUrl(activity));
        assertEquals(1, activity.getBrowserControllerManager().getCountStacks());
        // Other apps' links and web searches reach the running activity.
        PackageManager pm = activity.getPackageManager();
        // Both intent kinds must resolve to BrowserActivity. Because the launch mode is
        // singleTask, later intents like these are delivered to the running instance and do not
        // create a second one.
        for (Intent sent : new Intent[] { new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")),
                new Intent(Intent.ACTION_WEB_SEARCH) }) {
            assertEquals(BrowserActivity.class.getName(),
                    pm.resolveActivity(sent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        }
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, pm.getActivityInfo(activity.getComponentName(), 0).launchMode);
    }

    /**
     * Covers each routing case: a typed host, built-in browser: pages, external market: and app:
     * links, a store link with no store installed, and a load with no network.
     */
    @Test
    public void urlsReachTheirControllerOrAreForwarded() {
        BrowserActivity activity = start(null);
        TextView searchBox = (TextView) activity.findViewById(R.id.search_box);
        searchBox.setText("example.com");
        searchBox.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.com", webViewUrl(activity));

        // The controller keeps the browser: URL while its web view shows the settings page bundled
        // in assets.
        activity.openUrlInTab("browser:setting");
        assertEquals("browser:setting", active(activity).getUrl());
        assertEquals("file:///android_asset/pages/setting.html", webViewUrl(activity));
        activity.openUrlInTab("browser:launcher");
        assertTrue(active(activity) instanceof LauncherBrowserController);

        // A market: link is handed to an outside activity as ACTION_VIEW with the same data, and
        // the current tab stays.
        activity.openUrlInTab("market://details?id=org.example");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=org.example", market.getDataString());
        activity.openUrlInTab("app://web.navigateur.browser/com.renmevia.xbrowser.BrowserActivity");
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(active(activity) instanceof LauncherBrowserController);
        // With no app store, a store link is dropped and the browser goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.openUrlInTab("market://details?id=org.example");
        assertTrue(active(activity) instanceof LauncherBrowserController);

        // With a null active network, loading a web URL shows the bundled English offline page
        // instead.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.openUrlInTab("http://example.org/");
        assertEquals("file:///android_asset/offline_en.html", webViewUrl(activity));
    }

    @Test
    public void backForwardFlingAndBackKey() {
        BrowserActivity activity = start(null);
        activity.openUrlInTab("http://a.example/");
        activity.openUrlInTab("http://b.example/");
        assertTrue(activity.findViewById(R.id.toolbar_btn_back).isEnabled());
        activity.findViewById(R.id.toolbar_btn_back).performClick();
        assertEquals("http://a.example/", active(activity).getUrl());
        assertTrue(activity.findViewById(R.id.toolbar_btn_forward).isEnabled());
        activity.findViewById(R.id.toolbar_btn_forward).performClick();
        assertEquals("http://b.example/", active(activity).getUrl());

        // A fling from x=10 to x=300 with a positive x velocity of 2000 counts as a rightward
        // swipe and goes back one page, from b to a.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0);
        MotionEvent move = MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 300, 105, 0);
        activity.onFling(down, move, 2000, 0);
        assertEquals("http://a.example/", active(activity).getUrl());
        // A new page after going back replaces the pages ahead.
        activity.openUrlInTab("local:hello");
        // The history is now home, a, hello, because b was dropped. Two backs therefore lead hello
        // to a and then to home.
        assertFalse(activity.canGoForward());
        activity.goBack();
        activity.goBack();
        assertEquals("browser:home", active(activity).getUrl());

        // Each press is a full down and up. The first press on the home page leaves the activity
        // running, and the second one finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(backUp);
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(backUp);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainMenuItemsRunTheirActions() {
        BrowserActivity activity = start(null);
        String[] pages = { null, null, "browser:bookmark", "browser:history", "browser:download",
                "browser:offline-page", "browser:setting" };
        for (int i = 0; i < 9; i++) {
            // Reopening a web page each round means page-based actions, such as reload, bookmark
            // and read later, always have a page to work on.
            activity.openUrlInTab("http://a.example/");
            activity.findViewById(R.id.toolbar_btn_menu).performClick();
            GridView grid = (GridView) activity.findViewById(R.id.main_menu_grid_view);
            grid.performItemClick(null, i, 0);
            // Drains posted work, such as the menu closing, before the next round.
            shadowOf(Looper.getMainLooper()).idle();
            if (i < pages.length && pages[i] != null) {
                assertEquals(pages[i], active(activity).getUrl());
            }
        }
        assertEquals(1, shadowOf(((WebViewBrowserController) active(activity)).getWebview()).getReloadInvocations());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(activity.getString(R.string.toast_add_to_bm), ShadowToast.getTextOfLatestToast());
        Cursor readLater = activity.getContentResolver().query(BrowserProvider.CONTENT_URI_READLATER, null, null, null, null);
        assertEquals(1, readLater.getCount());
        readLater.close();
    }

    @Test
    public void windowsComeBackAfterRecreate() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        controller.get().openUrlInTab("http://a.example/");
        controller.get().openUrlOnNewTab("local:hello", false, 0);
        controller.recreate();
        BrowserControllerManager manager = controller.get().getBrowserControllerManager();
        assertEquals(2, manager.getCountStacks());
        assertEquals("http://a.example/", active(controller.get()).getUrl());
        assertEquals("local:hello", manager.getStack(1).getCurrentController().getUrl());
    }
}
