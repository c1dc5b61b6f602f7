package com.renvozo.appmarket.model;

import java.io.Serializable;

/**
 * The signed-in user as the account actions (2001-2008) send it; state 99 = logged out.
 */
public class AccountModel implements Serializable {

	/**
	 * There are no setters, so the fields can't be changed by the app after parsing.
	 */
	private String user_name;

	private String nick_name;

	private String user_token;

	private String sid;

	private String uid;

	/**
	 * golds, meitu_money, age and expiration_time arrive as strings. Parse them before comparing
	 * or adding.
	 */
	private String golds;

	private String headimgurl;

	private String meitu_money;

	private String age;

	private String sex;

	/**
	 * The class is Serializable, so anything that writes this object out also writes id_card,
	 * realname and address.
	 */
	private String id_card;

	private String realname;

	private String address;

	private String expiration_time;

	private int state;

	private int qt_member;

	private int hj_member;

	private int by_member;

	private int zs_member;

	private int jzs_member;

	public String getUser_name() {
		return user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_token() {
		return user_token;
	}

	public String getSid() {
		return sid;
	}

	public String getUid() {
		return uid;
	}

	public String getGolds() {
		return golds;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getMeitu_money() {
		return meitu_money;
	}

	public String getAge() {
		return age;
	}

	public String getSex() {
		return sex;
	}

	public String getId_card() {
		return id_card;
	}

	public String getRealname() {
		return realname;
	}

	public String getAddress() {
		return address;
	}

	public String getExpiration_time() {
		return expiration_time;
	}

	public int getState() {
		return state;
	}

	public int getQt_member() {
		return qt_member;
	}

	public int getHj_member() {
		return hj_member;
	}

	public int getBy_member() {
		return by_member;
	}

	public int getZs_member() {
		return zs_member;
	}

	public int getJzs_member() {
		return jzs_member;
	}
}
