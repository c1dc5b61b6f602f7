/*
 * Serializable entry of public fields. type is an int code, while the ids and update_time are kept
 * as Strings.
 */
package com.renvozo.appmarket.model;

import java.io.Serializable;

public class InfoModel implements Serializable {

	public String info_id;

	public String gameid;

	public String title;

	// 1图片2网址
	public int type;

	public String url;

	public String update_time;

}
