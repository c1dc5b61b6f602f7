/*
 * Serializable record for one gift bag entry. Its fields are public and read or written directly,
 * with no accessors.
 */
package com.renvozo.appmarket.model;

import java.io.Serializable;

public class GiftBagModel implements Serializable {

	public String icon;
	// 游戏ID
	public String gameid;
	// 礼包名称
	public String giftbag_name;

	public String fuli_img;

	public String gificon;

	public String fuli_intro;

	public String urlscheme;

	public String startdate;

	/**
	 * Total and remaining counts are Strings, so they must be parsed before comparing or
	 * subtracting.
	 */
	public String giftbag_total;

	public String giftbag_remain;

	public int ish5game;

	public int isdetails;

	public String ver;

	public String downloadurl;

	public String name;

	public int showlist_id;
	
	//android、ios 1=ios, 2= android
	public String platform;
}
