package com.renvozo.appmarket.model;

import java.io.Serializable;

/**
 * An announcement of the girl-games page (1005 announcelist); cid says where it leads.
 */
public class NoticeModel implements Serializable {

	private int id;

	private int cid;

	/**
	 * gid is a String here but an int in HotIconModel, so a handler shared with hot icons must
	 * convert it.
	 */
	private String gid;

	private int showlist_id;

	private String text;

	private String url;

	public int getId() {
		return id;
	}

	public int getCid() {
		return cid;
	}

	public String getGid() {
		return gid;
	}

	public int getShowlist_id() {
		return showlist_id;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}
}
