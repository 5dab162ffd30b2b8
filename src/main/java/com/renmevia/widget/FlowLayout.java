package com.renmevia.widget;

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

public class FlowLayout extends android.view.ViewGroup {
 public FlowLayout(Context c) { super(c); } protected void onLayout(boolean a,int b,int c,int d,int e) { }
 public static class LayoutParams extends android.view.ViewGroup.LayoutParams { public LayoutParams(int hSpacing, int vSpacing) { super(0, 0); } }
}
