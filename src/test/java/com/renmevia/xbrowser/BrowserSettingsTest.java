package com.renmevia.xbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renmevia.utils.AppProperties;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserSettingsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** A fresh instance, started as Browser.onCreate starts it. */
    private BrowserSettings start() throws Exception {
        Field field = BrowserSettings.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
        BrowserSettings.getInstance().init(mApp);
        return BrowserSettings.getInstance();
    }

    @Test
    public void valuesAndFlagsOutliveARestart() throws Exception {
        BrowserSettings s = start();
        assertTrue(s.mIsFirstLaunch);
        assertTrue(s.mAdBlockActived);
        assertEquals("browser:home", s.getHomePage());
        assertEquals("http://127.0.0.1:8765/", s.getServerUrl());
        assertEquals("http://127.0.0.1:8765/icons/", s.getIconServerBaseUrl());
        assertEquals("auto", s.getScreenOrientation());
        assertEquals("browser", s.getAppType());
        assertEquals(100, s.getTextZoom());
        assertEquals("0", s.mStatusBarStyle);
        assertEquals("xbrowser/backup", AppProperties.getInstance().getExternalBackupDir());

        s.setTextZoom(125);
        s.setScreenOrientation("portrait");
        s.setScreenModel(1);
        s.putBooleanPreferenceValue("enter-private-mode", true);
        assertTrue(s.mInPrivateMode);
        s.putBooleanPreferenceValue("active-ad-block", false);
        s.putStringPreferenceValue("status_bar_style", "2");
        s.putIntPreferenceValue("last_version_code", 12);

        s = start();
        assertFalse(s.mIsFirstLaunch);
        assertTrue(s.mInPrivateMode);
        assertFalse(s.mAdBlockActived);
        assertEquals("2", s.mStatusBarStyle);
        assertEquals(125, s.getTextZoom());
        assertEquals("portrait", s.getScreenOrientation());
        assertEquals(1, s.getScreenModel());
        assertEquals("12", s.getPreferenceValue("last_version_code", "0"));
        assertEquals(7, s.getPreferenceValue("launch_times", 7));
    }

    @Test
    public void webViewFollowsTheSettings() throws Exception {
        BrowserSettings s = start();
        WebSettings ws = new WebView(mApp).getSettings();
        s.startManagingSettings(ws);
        assertTrue(ws.getJavaScriptEnabled());
        assertTrue(ws.getLoadsImagesAutomatically());
        assertTrue(ws.getSaveFormData());
        assertFalse(String.valueOf(ws.getUserAgentString()).contains("X11"));

        s.putBooleanPreferenceValue("enter-private-mode", true);
        s.putBooleanPreferenceValue("load_images", false);
        s.putStringPreferenceValue("user_agent", "1");
        s.setTextZoom(150);
        s.startManagingSettings(ws);
        assertFalse(ws.getLoadsImagesAutomatically());
        assertFalse(ws.getSaveFormData());
        assertTrue(ws.getUserAgentString().contains("X11"));
        assertEquals(150, ws.getTextZoom());
    }

    @Test
    public void cleaningRemovesWhatItNames() throws Exception {
        BrowserSettings s = start();
        File cached = new File(mApp.getCacheDir(), "dir/page.bin");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        CookieManager.getInstance().setCookie("http://example.test/", "a=1");

        s.cleanAppCache();
        s.clearCookies();
        s.cleanWebCache();
        assertFalse(cached.exists());
        assertFalse(cached.getParentFile().exists());
        assertNull(CookieManager.getInstance().getCookie("http://example.test/"));
    }
}
