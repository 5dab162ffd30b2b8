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

public class BrowserControllerManager extends com.renmevia.appbase.ContentViewControllerManager {
 public BrowserControllerManager(BrowserActivity a, FrameLayout f) { }
 public boolean restoreState(Bundle b) { return false; } public void saveState(Bundle b) { }
 public int getCountStacks() { return 0; } public boolean canGoBack() { return false; } public boolean canGoForward() { return false; }
 public com.renmevia.appbase.IContentViewController getActiveController() { return null; } public void goBack() { } public void goForward() { }
 public BrowserControllerStack getActiveStack() { return null; }
 public void activeController(BrowserController c) { } public void activeController(BrowserController c, int stackIndex) { }
 public int getStackIndexByController(BrowserController c) { return 0; } public void createNewStackForController(BrowserController c, boolean b) { }
 public ArrayList getControllersByStackIndex(int i) { return null; }
 public static class BrowserControllerStack { public void destroy() { } public java.util.List getBackForwardList() { return null; } }
}
