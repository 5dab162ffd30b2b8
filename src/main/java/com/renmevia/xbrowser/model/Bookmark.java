/*
 * Holds a bookmark's title, URL, visit count and last visit time.
 */
package com.renmevia.xbrowser.model;

public class Bookmark {
	public String title;
	public String url;
	public int visits;
	public long last_visit;
}
