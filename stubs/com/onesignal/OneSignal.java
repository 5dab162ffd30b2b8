package com.onesignal;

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

public class OneSignal { public enum OSInFocusDisplayOption { None, InAppAlert, Notification }
 public static Builder startInit(Context c) { return null; }
 public static class Builder { public Builder inFocusDisplaying(OSInFocusDisplayOption o) { return null; } public Builder unsubscribeWhenNotificationsAreDisabled(boolean b) { return null; } public void init() { } } }
