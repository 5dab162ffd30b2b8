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

public interface BrowserControllerListener {
 void doUpdateVisitedHistory(BrowserController c, String url, boolean isReload); void onCreateNewWindow(BrowserController c);
 void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
 void onLoadFinish(BrowserController c, String url); void onLoadStart(BrowserController c, String url, Bitmap favicon);
 void onProgressChage(BrowserController c, int progress, boolean openInBg); boolean shouldOverrideUrlLoading(BrowserController c, String url);
}
