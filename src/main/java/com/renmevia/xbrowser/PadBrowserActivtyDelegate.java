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

public class PadBrowserActivtyDelegate extends BrowserActivityDelegate { public PadBrowserActivtyDelegate(BrowserActivity a) { super(a); }
 public void onCreate(Bundle b) { } public void onResume() { } public void onPause() { } public void onStart() { } public void updateMutiWindowIndicator() { } }
