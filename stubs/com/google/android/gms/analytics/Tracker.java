package com.google.android.gms.analytics;

// Stand-in for an outside SDK that is not served here (SKELETON).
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

public class Tracker { public void setScreenName(String s) { } public void send(Map<String,String> m) { } }
