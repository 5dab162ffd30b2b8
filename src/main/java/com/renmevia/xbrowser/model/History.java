package com.renmevia.xbrowser.model;

public class History {
	/**
	 * Fields follow HistoryColumns; last_visit is a long to match the LONG column.
	 */
	public String title;
	public String url;
	public int visits;
	public long last_visit;
}
