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

public class ReadLaterManager { public static ReadLaterManager getsInstance() { return null; } public void init(Context c) { }
 public void readLater(String title, String url, boolean b) { } public void openReadLater(BrowserActivity a, String id) { } public void removeReadLater(BrowserActivity a, String id) { } }
