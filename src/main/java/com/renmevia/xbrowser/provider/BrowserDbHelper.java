package com.renmevia.xbrowser.provider;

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

public class BrowserDbHelper extends android.database.sqlite.SQLiteOpenHelper {
 private BrowserDbHelper() { super(null, null, null, 1); } public static BrowserDbHelper getInstance() { return null; }
 public boolean isExistQuickAccess(String url) { return false; }
 public void onCreate(android.database.sqlite.SQLiteDatabase db) { } public void onUpgrade(android.database.sqlite.SQLiteDatabase db,int a,int b) { }
}
