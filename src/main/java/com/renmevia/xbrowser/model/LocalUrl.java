/*
 * Pairs a URL with a title and an icon drawable.
 */
package com.renmevia.xbrowser.model;

import android.graphics.drawable.Drawable;

/**
 * h5本地地址
 */
public class LocalUrl {
	public Drawable icon = null;
	public String title = null;
	public String url = null;
}
