package com.renvozo.appmarket.model;

/**
 * A notice line of the game details (1012 aware_list).
 */
public class AwareModel {

	/**
	 * Not Serializable, unlike the list models, so it can't go into an Intent extra as is.
	 */
	private String description;

	public String getDescription() {
		return description;
	}
}
