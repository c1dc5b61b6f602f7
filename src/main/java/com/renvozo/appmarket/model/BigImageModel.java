package com.renvozo.appmarket.model;

/**
 * A screenshot of the game details (1012 bigimageurl).
 */
public class BigImageModel {

	private String picurl;

	/**
	 * thumbpicurl is for the thumbnail, picurl for the full-size image.
	 */
	private String thumbpicurl;

	public String getPicurl() {
		return picurl;
	}

	public String getThumbpicurl() {
		return thumbpicurl;
	}
}
