package com.renmevia.utils;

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

public class ReflectionUtils {
 public static Object executeMethod(Object target, String name, Class[] types, Object[] args) { return null; }
 public static Object executeMethod(Class<?> cls, Object target, String name, Class<?>[] types, Object[] args) { return null; }
 public static Object getStaticField(Class<?> cls, String name) { return null; }
}
