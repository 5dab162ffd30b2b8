/*
 * Describes one online app entry: category id, title, intro, URL, score, status, a flag and
 * timestamps.
 */
package com.renmevia.xbrowser.model;

public class H5StoreItem {
	public int ctr_flag = 0;
	public String cateid;
	public String intro = null;
	public int score = 0;
	public int status = 0;
	public String title = null;
	public String url = null;
	public String created_at;
	public String updated_at;
}
