/*
 * Calls the settings page's bridge methods directly on a live activity and checks both the stored
 * preferences and their effect on views, the WebView and the activity. One test flips boolean
 * switches in sequence, another answers each list, radio or input dialog, and the last checks the
 * text-size bounds. Dialogs and toasts are read from Robolectric's records of the latest one
 * shown, so each check follows straight after the call that produced it.
 */
package com.renmevia.xbrowser.jsinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.controllers.WebViewBrowserController;
import com.renmevia.xbrowser.searchbox.SuggestionInputView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import web.navigateur.browser.R;

/** The settings page's calls, grouped by kind. */
@RunWith(RobolectricTestRunner.class)
public class JsObjectBrowserTest {
    private BrowserActivity mActivity;
    private JsObjectBrowser mBridge;
    private BrowserSettings mSettings;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // A separate bridge on the same activity, not the one attached to a page.
        mBridge = new JsObjectBrowser(mActivity);
        mSettings = BrowserSettings.getInstance();
        idle();
    }

    /**
     * Runs the main looper two seconds ahead so posted and short delayed UI work, such as showing
     * dialogs and laying out bars, has run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Idles first so a dialog posted by the preceding call is showing; the latest dialog is the
     * one that call opened.
     */
    private static AlertDialog dialog() {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Clicks the given list item in the latest dialog, passing the index as both position and id,
     * then idles so the handler and dismissal run. For example, item 4 of the font-size list gives
     * a zoom of 150.
     */
    private static void choose(int item) {
        dialog().getListView().performItemClick(null, item, item);
        idle();
    }

    @Test
    public void switches() {
        mBridge.activeAdBlock(false);
        assertFalse(mBridge.adBlockActived());
        assertEquals(mActivity.getString(R.string.toast_deactive_ad_block), ShadowToast.getTextOfLatestToast());
        mBridge.enterNightMode(true);
        idle();
        assertTrue(mBridge.inNightMode());
        // Night mode is also stored as the theme name.
        assertEquals("night", mSettings.getPreferenceValue("browser_theme", ""));
        mBridge.enterPrivateMode(true);
        assertTrue(mSettings.mInPrivateMode);
        // Private mode also turns off saving form data.
        assertFalse(mSettings.getPreferenceValue("save_formdata", true));
        mBridge.enterFullScreenMode(true);
        idle();
        assertTrue(mSettings.mInFullscreenMode);
        mBridge.lockToolbar(true);
        assertTrue(mBridge.isLockToolbar());
        idle();
        // Locked, the content sits between the bars.
        View content = mActivity.findViewById(R.id.swipeContainer);
        // The content's top meets the top bar's bottom and its bottom meets the bottom bar's top.
        assertEquals(mActivity.findViewById(R.id.top_content).getBottom(), content.getTop());
        assertEquals(mActivity.findViewById(R.id.bottom_content).getTop(), content.getBottom());
        mBridge.lockToolbar(false);
        idle();
        assertFalse(mBridge.isLockToolbar());
        assertEquals(mActivity.getString(R.string.toast_toolbar_is_unlocked), ShadowToast.getTextOfLatestToast());
        mBridge.keepPortrait(true);
        assertTrue(mBridge.isPortraitModel());
        // Portrait is both reported and applied as the activity's requested orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mActivity.getRequestedOrientation());
        mBridge.disableBackForwardGesture(true);
        assertTrue(mSettings.mDisableBackForwardGesture);
        mBridge.disableSearchBarHotWord(true);
        mBridge.disableUrlAutoComplete(true);
        SuggestionInputView searchBox = (SuggestionInputView) mActivity.findViewById(R.id.search_box);
        // With hotwords and autocomplete off, typing into the focused box must show no suggestion
        // popup.
        searchBox.requestFocus();
        searchBox.setText("his");
        idle();
        assertFalse(searchBox.isPopupShowing());
        mBridge.cleanWebCacheOnExit(true);
        // These two settings are read back through the generic getter by key.
        for (String key : new String[] { "disable-search-bar-hotword", "clean-web-cache-on-exit" }) {
            assertTrue(key, mBridge.getBooleanPreference(key));
        }
        assertTrue(mSettings.mCleanWebCacheOnExit);
    }

    @Test
    public void dialogs() throws Exception {
        // A web page is opened so the settings can be checked on a live WebView as well as in
        // preferences.
        mActivity.openUrlInTab("http://example.com/");
        idle();
        WebViewBrowserController page = (WebViewBrowserController) mActivity.getBrowserControllerManager()
                .getActiveController();

        mBridge.adjustFontSize();
        choose(4);
        assertEquals(150, mBridge.getTextSize());
        // The chosen size also reaches the open page's text zoom.
        assertEquals(150, page.getWebview().getSettings().getTextZoom());
        mBridge.chooseUA();
        choose(1);
        assertEquals("1", mSettings.getPreferenceValue("user_agent", "0"));
        // User agent choice 1 is stored as the string "1" and gives the page an X11 agent.
        assertTrue(page.getWebview().getSettings().getUserAgentString().contains("X11"));
        mBridge.uaDialog();
        ((RadioGroup) dialog().findViewById(R.id.radioGroup)).check(R.id.android);
        assertEquals("0", mSettings.getPreferenceValue("user_agent", "1"));
        mBridge.chooseSearchEngine();
        choose(1);
        // Item 1 of the engine list selects the second URL of search_engine_urls.
        assertEquals(mActivity.getResources().getStringArray(R.array.search_engine_urls)[1], mSettings.getSearchEngineUrl());
        mBridge.setHomePage();
        AlertDialog home = dialog();
        EditText edit = (EditText) home.findViewById(android.R.id.edit);
        // The dialog starts with the current home page, browser:home here.
        assertEquals("browser:home", edit.getText().toString());
        edit.setText("http://home.test/");
        home.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://home.test/", mSettings.getHomePage());
        mBridge.changeSaveTrafficStrategy();
        choose(1);
        assertEquals(1, mSettings.getPreferenceValue("save_traffic_strategy", 0));
        // Strategy 1 also turns off image loading, in preferences and on the open page.
        assertFalse(mSettings.getPreferenceValue("load_images", true));
        assertFalse(page.getWebview().getSettings().getLoadsImagesAutomatically());
        mBridge.changeStatusBarStyle();
        choose(2);
        // The status bar style is kept as a string.
        assertEquals("2", mSettings.mStatusBarStyle);

        // Plants a cookie and a file in a cache subfolder so the clean can be seen to remove them.
        CookieManager.getInstance().setCookie("http://example.com/", "a=b");
        File cached = new File(mActivity.getCacheDir(), "dir/page.bin");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        mBridge.cleanData();
        AlertDialog clean = dialog();
        ((CheckBox) clean.findViewById(R.id.clean_web_cache)).setChecked(false);
        clean.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(clean.isShowing());
        // With the web-cache box unchecked, its state is saved as false, yet the dir folder under
        // the cache is still removed.
        assertFalse(mSettings.getPreferenceValue("clean_web_cache_checked", true));
        assertFalse(cached.getParentFile().exists());
        assertEquals(null, CookieManager.getInstance().getCookie("http://example.com/"));
        assertEquals(mActivity.getString(R.string.toast_data_clean), ShadowToast.getTextOfLatestToast());

        mBridge.showAboutDialog();
        // The message shows the version name followed by the version code.
        assertEquals("Version 1.0 (1)", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void zoomLimits() {
        // 50 is the lower bound: zoomIn at 50 stays there and shows a toast, and zoomOut moves 50
        // to 75, a step of 25.
        mSettings.setTextZoom(50);
        mBridge.zoomIn();
        assertEquals(50, mBridge.getTextSize());
        assertEquals("can't adjuest more small", ShadowToast.getTextOfLatestToast());
        mBridge.zoomOut();
        assertEquals(75, mBridge.getTextSize());
        // 200 is the upper bound: zoomOut at 200 stays there with a toast, and zoomIn moves it to
        // 175.
        mSettings.setTextZoom(200);
        mBridge.zoomOut();
        assertEquals(200, mBridge.getTextSize());
        assertEquals("can't adjuest more big", ShadowToast.getTextOfLatestToast());
        mBridge.zoomIn();
        assertEquals(175, mBridge.getTextSize());
    }
}
