package com.renmevia.xbrowser;

import android.app.*;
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

public class BrowserSettings {
 public static BrowserSettings getInstance() { return null; }
 public boolean mAdBlockActived, mCleanWebCacheOnExit, mDisableBackForwardGesture, mDisableHotwordInSearchBar, mInAutoProxyMode, mInFullscreenMode,
   mInNightMode, mInPrivateMode, mInProxyModel, mIsFirstLaunch, mLimitXProxyFlow, mOpenLinkWithMutiWebview, mReturnToBrowser;
 public String mStatusBarStyle;
 public void init(Context c) { }
 public String getPreferenceValue(String k, String d) { return null; } public boolean getPreferenceValue(String k, boolean d) { return false; } public int getPreferenceValue(String k, int d) { return 0; }
 public void putStringPreferenceValue(String k, String v) { } public void putBooleanPreferenceValue(String k, boolean v) { } public void putIntPreferenceValue(String k, int v) { }
 public void autoProxy(boolean b) { } public void cleanAppCache() { } public void cleanWebCache() { } public void clearCookies() { }
 public String getAppType() { return null; } public String getDownloadDir() { return null; } public String getHomePage() { return null; }
 public String getIconServerBaseUrl() { return null; } public String getWebIconServerBaseUrl() { return null; }
 public int getScreenModel() { return 0; } public void setScreenModel(int m) { } public String getScreenOrientation() { return null; } public void setScreenOrientation(String o) { }
 public String getSearchEngineUrl() { return null; } public String getServerUrl() { return null; } public String getShareAppUrl() { return null; }
 public int getTextZoom() { return 0; } public void setTextZoom(int z) { }
 public void startManagingSettings(WebSettings s) { }
}
