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

public class BrowserProvider extends android.content.ContentProvider {
 public static Uri CONTENT_URI_QUICK_ACCESS, CONTENT_URI_HISTORY, CONTENT_URI_BOOKMARK, CONTENT_URI_DOWNLOAD, CONTENT_URI_HOST_LIST, CONTENT_URI_AD_BLOCK_GROUP, CONTENT_URI_AD_RULE, CONTENT_URI_READLATER;
 public static void initBrowserProvider() { }
 public boolean onCreate() { return false; }
 public android.database.Cursor query(Uri u,String[] p,String s,String[] a,String o) { return null; }
 public String getType(Uri u) { return null; } public Uri insert(Uri u, android.content.ContentValues v) { return null; }
 public int delete(Uri u,String s,String[] a) { return 0; } public int update(Uri u, android.content.ContentValues v,String s,String[] a) { return 0; }
}
