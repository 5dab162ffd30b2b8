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

public interface IMenu {
 IMenuItem add(CharSequence title, int commandId); IMenuItem add(CharSequence title, Drawable icon, int commandId); void add(IMenuItem item);
 void changeItemByNum(int idenity, int cmdId, Drawable icon, CharSequence title); void clear(); int getItemCount(); void hide(); boolean isShowing();
 void removeByCmdId(int cmdId); void show(int x, int y, int gravity);
}
