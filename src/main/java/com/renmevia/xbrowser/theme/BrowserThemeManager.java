package com.renmevia.xbrowser.theme;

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

public class BrowserThemeManager { public static BrowserThemeManager getInstance() { return null; } public void init(android.app.Activity a) { } public void applyTheme(String id) { }
 public View createHotwordsItemView() { return null; } public View createSuggestionItmeView(ViewGroup parent) { return null; }
 public View createMutiWindowItemView(ViewGroup parent) { return null; } public View createMutiWindowView() { return null; } }
