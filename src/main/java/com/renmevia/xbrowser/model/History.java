/*
 * Plain holder for one history or bookmark row: title, URL, visit count and last visit time.
 */
package com.renmevia.xbrowser.model;

public class History {
	public String title;
	public String url;
	public int visits;
	public long last_visit;
}
