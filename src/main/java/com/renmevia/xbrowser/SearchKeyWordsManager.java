package com.renmevia.xbrowser;

import android.app.*;
import com.renmevia.appbase.*;
import com.renmevia.xbrowser.model.*;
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

public class SearchKeyWordsManager { public static SearchKeyWordsManager getInstance() { return null; } public void init() { } public void refreshData() { }
 public KeyWord findKeywordByKey(String k) { return null; } public boolean supportHotWords() { return false; } public String getSuggestDatasourceName() { return null; }
 public ArrayList getSuggestSearchKeysWitnoutConstraint() { return null; } }
