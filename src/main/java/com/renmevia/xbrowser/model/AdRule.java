/*
 * Holds one ad-block rule's text data and its integer rule type.
 */
package com.renmevia.xbrowser.model;

public class AdRule {
	public String rule_data = null;
	public int rule_type;
}
