package com.renvozo.appmarket.model;

import java.util.List;

/**
 * Reply of 1030: the search hint, the hot games and the user's own searches.
 */
public class SearchCloudResult extends BaseActionResult {

	private String defaulttag;

	/**
	 * hothistory holds full GameModels while userhistory holds only the search strings. defaulttag
	 * is the hint text.
	 */
	private List<GameModel> hothistory;

	private List<String> userhistory;

	public String getDefaulttag() {
		return defaulttag;
	}

	public List<GameModel> getHothistory() {
		return hothistory;
	}

	public List<String> getUserhistory() {
		return userhistory;
	}
}
