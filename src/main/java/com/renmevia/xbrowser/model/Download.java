/*
 * Tracks one download's id, source URL, file name, path and status.
 */
package com.renmevia.xbrowser.model;

public class Download {
	public long downloadId;
	public String downloadUrl;
	public String fileName;
	public String path;
	public int status;
}
