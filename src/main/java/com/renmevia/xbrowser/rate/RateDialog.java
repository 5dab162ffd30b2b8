package com.renmevia.xbrowser.rate;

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

public class RateDialog extends android.app.Dialog { public RateDialog(Activity a) { super(a); }
 public static class Builder { public Builder() { } public RateDialog create(Activity a) { return null; } public void starAnim() { }
  public void setLaterOnClickListener(View.OnClickListener l) { } public void setRateOnClickListener(View.OnClickListener l) { } } }
