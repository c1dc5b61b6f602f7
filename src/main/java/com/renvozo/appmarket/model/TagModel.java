package com.renvozo.appmarket.model;

/**
 * A keyword of the search cloud.
 */
public class TagModel {

	/**
	 * Getter only; the field is filled when the reply is parsed.
	 */
	private String text;

	public String getText() {
		return text;
	}
}
