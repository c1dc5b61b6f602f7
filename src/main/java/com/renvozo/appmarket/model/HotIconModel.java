package com.renvozo.appmarket.model;

import java.io.Serializable;

/**
 * A hot icon of the girl-games page (1005 hoticon) and the shake prize (1055 data): cid (or id for
 * the prize) says what it leads to, gid the target.
 */
public class HotIconModel implements Serializable {

	private int id;

	private int cid;

	/**
	 * gid is an int here but a String in NoticeModel, so code handling both must convert it.
	 */
	private int gid;

	private int showlist_id;

	private String url;

	/**
	 * golds and img are public fields with no getters.
	 */
	public String golds;

	public String img;

	public int getId() {
		return id;
	}

	public int getCid() {
		return cid;
	}

	public int getGid() {
		return gid;
	}

	public int getShowlist_id() {
		return showlist_id;
	}

	public void setShowlist_id(int showlist_id) {
		this.showlist_id = showlist_id;
	}

	public String getUrl() {
		return url;
	}
}
