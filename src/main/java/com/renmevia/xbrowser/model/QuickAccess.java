/*
 * Holds one quick-access entry's guid, title, URL and timestamps behind getters and setters. The
 * flags field has no accessor, while extra is a public field that can hold any object.
 */
package com.renmevia.xbrowser.model;

public class QuickAccess {
	String guid = null;
	String title = null;
	String url = null;
	String created_at;
	String updated_at;
	/**
	 * Package-private with no getter or setter, so only code in the same package can read or
	 * change it.
	 */
	int flags = 0;
	public Object extra = null;

	
	public String getCreated_at() {
		return created_at;
	}
	public String getGuid() {
		return guid;
	}
	public String getTitle() {
		return title;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public String getUrl() {
		return url;
	}
	
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	

}
