/*
 * Mutable title and URL pair for a top site. Both stay null until they are set.
 */
package com.renmevia.xbrowser.model;

public class TopSite {
	String title = null;
	String url = null;

	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
