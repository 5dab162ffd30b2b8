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

public class XSocketProxy { public static XSocketProxy getsInstance() { return null; } public boolean mHostsUpdated; public void init(Context c) { } public void onSaveInstanceState() { }
 public long getTotalSend() { return 0; } public long getTotalRecevice() { return 0; } public long getFreeFlow() { return 0; } public long getEarnFlow() { return 0; }
 public boolean hasFreeFlow() { return false; } public void useProxy() { } public void doNotUseProxy() { } }
