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

public interface IMutiWindowIndicator {
 void addNewWindowItem(Drawable icon, String title, String windowId, boolean focus);
 IMenuItem getItemByCmdId(int cmdId);
 interface MutiWindowListener { void onCloseWindow(String windowId); void onSelectWindow(String windowId); void onAddNewWindow(); }
}
