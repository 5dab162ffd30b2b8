/*
 * Describes an installed app by its name, package, class name and icon.
 */
package com.renmevia.xbrowser.model;

import android.graphics.drawable.Drawable;

public class App {
	public String appName = null;
	public String packageName = null;
	public String clsName = null;
	public Drawable appIcon = null;
}
