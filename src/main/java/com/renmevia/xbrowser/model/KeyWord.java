/*
 * Holds a search keyword with its source, target URL and weight. Equality and hashing look only at
 * the keyWord string, so two entries with the same text count as one in sets and maps.
 */
package com.renmevia.xbrowser.model;

public class KeyWord {
	/**
	 * 来源于搜索API
	 */
	public static final int SOURCE_SEARCH_API = 0;
	/**
	 * 来源历史搜索
	 */
	public static final int SOURCE_SEARCH_HISTORY = 1;
	public int source = SOURCE_SEARCH_API;
	public String keyWord = null;
	public String targetUrl = null;
	public int weight = 0;

	@Override
	public boolean equals(Object o) {
		if (o != null) {
			if (o instanceof KeyWord) {
				String other = ((KeyWord) o).keyWord;
				// Two entries whose keyWord is null are also equal.
				if (other == null ? this.keyWord == null : other.equals(this.keyWord)) {
					return true;
				}
			} else {
				return super.equals(o);
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return keyWord == null ? 0 : keyWord.hashCode();
	}
}
