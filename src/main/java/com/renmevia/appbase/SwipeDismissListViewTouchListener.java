package com.renmevia.appbase;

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

public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
 public interface DismissCallbacks { boolean canDismiss(int position); void onDismiss(ListView listView, int[] reverseSortedPositions); }
 public SwipeDismissListViewTouchListener(ListView lv, DismissCallbacks cb) { }
 public AbsListView.OnScrollListener makeScrollListener() { return null; }
 public boolean onTouch(View v, MotionEvent e) { return false; }
}
