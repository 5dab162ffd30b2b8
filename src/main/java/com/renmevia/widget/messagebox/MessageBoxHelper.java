package com.renmevia.widget.messagebox;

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

public class MessageBoxHelper { public static MessageBoxHelper getInstance() { return null; }
 public void showMessageBox(FrameLayout container, String message, String action, MessageBoxBase.OnActionListener l) { }
 public void showMessageBox(FrameLayout container, String message, String action, boolean b) { } }
