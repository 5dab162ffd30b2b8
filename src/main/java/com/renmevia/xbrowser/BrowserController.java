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

public abstract class BrowserController implements com.renmevia.appbase.IContentViewController {
 public void reload() { } public void stopLoading() { } public String getUrl() { return null; } public String getTitle() { return null; } public String getOriginUrl() { return null; }
 public boolean onKeyDown(int k, KeyEvent e) { return false; } public View getView() { return null; } public boolean inSelectTextMode() { return false; } public void cancelSelectText() { }
 public void onActive() { } public void onDeActive() { } public boolean onTouchEvent(MotionEvent e) { return false; } public void setBrowserMode(int m) { } public void loadUrl(String u) { }
 public boolean canHandleUrl(String u) { return false; } public boolean isActive() { return false; }
}
