/*
 * Carries a command name with its params, action URL and update id.
 */
package com.renmevia.xbrowser.model;

public class Command {
	public String command = null;
	public String params = null;
	public String action_url = null;
	public String update_id = null;
}
