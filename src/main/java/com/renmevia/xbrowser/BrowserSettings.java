/*
 * Holds the app's settings as a singleton. Each value is read from the default SharedPreferences
 * first, then from the AppProperties configuration, then from a fixed default. Frequently read
 * flags are cached in public fields by syncFlags, which reruns after every string or boolean write
 * so the fields follow the stored values. init must run once before anything else, since it sets
 * the context and preferences that most methods use. Besides reading values, it clears caches,
 * cookies and web storage, and applies the settings to a WebView's WebSettings.
 */
package com.renmevia.xbrowser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.renmevia.utils.AppProperties;

import java.io.File;

public class BrowserSettings implements PreferenceKeys {
    private static final String HOME_DIR = "xbrowser";
    private static final String PREF_FIRST_LAUNCH_DONE = "first_launch_done";
    private static final String PREF_WEB_ICON_SERVER_URL = "web_icon_server_url";
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36"
            + " (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    private static BrowserSettings sInstance = null;

    public boolean mAdBlockActived;
    public boolean mCleanWebCacheOnExit;
    public boolean mDisableBackForwardGesture;
    public boolean mDisableHotwordInSearchBar;
    public boolean mInAutoProxyMode;
    public boolean mInFullscreenMode;
    public boolean mInNightMode;
    public boolean mInPrivateMode;
    public boolean mInProxyModel;
    public boolean mIsFirstLaunch;
    public boolean mLimitXProxyFlow;
    public boolean mOpenLinkWithMutiWebview;
    public boolean mReturnToBrowser;
    public String mStatusBarStyle = "0";

    private Context mContext = null;
    private SharedPreferences mPrefs = null;

    private BrowserSettings() {

    }

    public static BrowserSettings getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserSettings();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        AppProperties.getInstance().init(mContext, HOME_DIR);
        // True only when the done flag was never stored; the flag is written at once, so every
        // later init sees false.
        mIsFirstLaunch = !mPrefs.getBoolean(PREF_FIRST_LAUNCH_DONE, false);
        mPrefs.edit().putBoolean(PREF_FIRST_LAUNCH_DONE, true).apply();
        syncFlags();
    }

    private boolean getFlag(String key) {
        // A stored preference wins, then the AppProperties boolean, then false.
        return getPreferenceValue(key, AppProperties.getInstance().getBoolean(key, false));
    }

    private void syncFlags() {
        mAdBlockActived = getFlag(PREF_ACTIVE_AD_BLOCK);
        mCleanWebCacheOnExit = getFlag(PREF_CLEAN_WEB_CACHE_ON_EXIT);
        mDisableBackForwardGesture = getFlag(PREF_DISABLE_BACK_FORWARD_GESTURE);
        mDisableHotwordInSearchBar = getFlag(PREF_DISABLE_SEARCH_BAR_HOTWORDS);
        mInAutoProxyMode = getFlag(PREF_IN_AUTO_PROXY_MODE);
        mInFullscreenMode = getFlag(PREF_ENTER_FULLSCREEN_MODE);
        mInNightMode = getFlag(PREF_ENTER_NIGHT_MODE);
        mInPrivateMode = getFlag(PREF_ENTER_PRIVATE_MODE);
        mInProxyModel = getFlag(PREF_IN_PROXY_MODE);
        mLimitXProxyFlow = getFlag(PREF_LIMIT_XPROXY_FLOW);
        mOpenLinkWithMutiWebview = getFlag(PREF_OPEN_LINK_WITH_MUTI_WEBVIEW);
        mReturnToBrowser = getFlag(PREF_RETURN_TO_BROWSER);
        mStatusBarStyle = getPreferenceValue(PREF_STATUS_BAR_STYTLE, AppProperties.getInstance().getString(
                PREF_STATUS_BAR_STYTLE, "0"));
    }

    // Any stored type reads: a number the server config stored as a string still reads as an int.
    public String getPreferenceValue(String key, String defValue) {
        Object value = mPrefs.getAll().get(key);
        // A stored Boolean true reads as "true" and an int 5 as "5".
        return value == null ? defValue : String.valueOf(value);
    }

    public boolean getPreferenceValue(String key, boolean defValue) {
        Object value = mPrefs.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A stored string reads true only if it is "true" in any letter case; "1" or "yes" read
        // false.
        return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public int getPreferenceValue(String key, int defValue) {
        Object value = mPrefs.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Surrounding spaces are trimmed, so " 120 " gives 120. A string that is not a number
        // throws NumberFormatException, and a stored Long or Float is cut to an int.
        return value == null ? defValue : Integer.parseInt(String.valueOf(value).trim());
    }

    public void putStringPreferenceValue(String key, String value) {
        // apply changes the in-memory values at once and writes the file later, so the syncFlags
        // call below already reads the new value.
        mPrefs.edit().putString(key, value).apply();
        syncFlags();
    }

    public void putBooleanPreferenceValue(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
        syncFlags();
    }

    public void putIntPreferenceValue(String key, int value) {
        // No resync is needed because no cached field comes from an int.
        mPrefs.edit().putInt(key, value).apply();
    }

    private String getConfValue(String key, String defValue) {
        // A stored preference overrides the AppProperties value, which overrides defValue.
        return getPreferenceValue(key, AppProperties.getInstance().getString(key, defValue));
    }

    private int getConfValue(String key, int defValue) {
        return getPreferenceValue(key, AppProperties.getInstance().getInt(key, defValue));
    }

    public void autoProxy(boolean active) {
        putBooleanPreferenceValue(PREF_IN_AUTO_PROXY_MODE, active);
        XSocketProxy.getsInstance().mHostsUpdated = true;
    }

    public void cleanAppCache() {
        deleteContent(mContext.getCacheDir());
        deleteContent(mContext.getExternalCacheDir());
        WebStorage.getInstance().deleteAllData();
    }

    private void deleteContent(File dir) {
        // Null for a missing directory, such as an absent external cache, and for a plain file,
        // which ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first because a directory must be empty before it can be deleted; the
            // top directory itself stays.
            deleteContent(file);
            file.delete();
        }
    }

    // The HTTP cache is shared by every WebView of the app.
    public void cleanWebCache() {
        // A throwaway WebView on the app context, destroyed right after; clearCache(true) also
        // removes the cache files on disk.
        WebView webView = new WebView(mContext);
        webView.clearCache(true);
        webView.destroy();
    }

    public void clearCookies() {
        // Removal runs without a callback, and flush then persists the cookie store.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public String getAppType() {
        return getConfValue(PREF_APP_TYPE, "browser");
    }

    // Relative to external storage, as setDestinationInExternalPublicDir takes it.
    public String getDownloadDir() {
        return getConfValue(PREF_DOWNLOAD_DIR, AppProperties.getInstance().getExternalDownloadDir());
    }

    public String getHomePage() {
        return getConfValue(PREF_HOME_PAGE, "browser:home");
    }

    public String getIconServerBaseUrl() {
        return getConfValue(PREF_ICON_SERVER_URL, "");
    }

    public String getWebIconServerBaseUrl() {
        return getConfValue(PREF_WEB_ICON_SERVER_URL, "");
    }

    // 0 lets the toolbar hide while scrolling, 1 keeps it locked.
    public int getScreenModel() {
        return getConfValue(PREF_SCREEN_MODEL, 0);
    }

    public void setScreenModel(int model) {
        putIntPreferenceValue(PREF_SCREEN_MODEL, model);
    }

    // "auto", "portrait" or "landscape".
    public String getScreenOrientation() {
        return getConfValue(PREF_SCREEN_ORIENTATION, "auto");
    }

    public void setScreenOrientation(String orientation) {
        putStringPreferenceValue(PREF_SCREEN_ORIENTATION, orientation);
    }

    // The keyword is appended to this URL.
    public String getSearchEngineUrl() {
        return getConfValue(PREF_SEARCH_ENGINE_UR, "");
    }

    public String getServerUrl() {
        return getConfValue(PREF_SERVER_URL, "");
    }

    public String getShareAppUrl() {
        return getConfValue(PREF_SHARE_APP_URL, "");
    }

    public int getTextZoom() {
        // 100 means text at normal size; for example, 150 enlarges it by half.
        return getConfValue(PREF_TEXT_ZOOM, 100);
    }

    public void setTextZoom(int zoom) {
        putIntPreferenceValue(PREF_TEXT_ZOOM, zoom);
    }

    public void startManagingSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        boolean loadImages = getPreferenceValue(PREF_LOAD_IMAGES, true);
        // With images off, both automatic loading and network image fetches are stopped.
        settings.setLoadsImagesAutomatically(loadImages);
        settings.setBlockNetworkImage(!loadImages);
        settings.setTextZoom(getTextZoom());
        boolean desktop = getPreferenceValue(PREF_USER_AGENT, "0").equals("1");
        // "1" selects desktop mode, in which pages get a wide viewport shown zoomed out to fit. In
        // mobile mode, null restores the WebView's default agent.
        settings.setUserAgentString(desktop ? DESKTOP_USER_AGENT : null);
        settings.setUseWideViewPort(desktop);
        settings.setLoadWithOverviewMode(desktop);
        // Private mode turns off form data and password saving, whatever the stored preferences
        // say.
        settings.setSaveFormData(!mInPrivateMode && getPreferenceValue(PREF_SAVE_FORMDATA, true));
        settings.setSavePassword(!mInPrivateMode && getPreferenceValue(PREF_REMEMBER_PASSWORDS, true));
    }
}
