/*
 * Serializable bean describing one listed game entry. Each field is reached only through its own
 * getter and setter, and no method does more than read or write that one field, so nothing here
 * checks, converts or defaults any value.
 */
package com.renvozo.appmarket.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field such as gameurl changes it, and copies serialized before the change then
 * fail to deserialize.
 */
public class AdModel implements Serializable {

	/**
	 * Int fields such as showlist_id, level, ish5game and desktopicon read as 0 when never set, so
	 * an unset value looks the same as an explicit 0.
	 */
	private int showlist_id;

	/**
	 * String fields stay null until their setter is called; callers must null-check before using
	 * them as URLs or text.
	 */
	private String statistics_url;

	private String urlscheme;

	private String gameid;

	private String icon;

	private String name;

	private int level;

	private String downloadurl;

	private String ver;

	private String updateflag;

	private String intro;

	private int ish5game;

	private int desktopicon;

	private String img;

	private String gificon;

	public String getGificon() {
		return gificon;
	}

	public void setGificon(String gificon) {
		this.gificon = gificon;
	}

	public int getDesktopicon() {
		return desktopicon;
	}

	public void setDesktopicon(int desktopicon) {
		this.desktopicon = desktopicon;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getShowlist_id() {
		return showlist_id;
	}

	public void setShowlist_id(int showlist_id) {
		this.showlist_id = showlist_id;
	}

	public String getStatistics_url() {
		return statistics_url;
	}

	public void setStatistics_url(String statistics_url) {
		this.statistics_url = statistics_url;
	}

	public String getUrlscheme() {
		return urlscheme;
	}

	public void setUrlscheme(String urlscheme) {
		this.urlscheme = urlscheme;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(String updateflag) {
		this.updateflag = updateflag;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getIsh5game() {
		return ish5game;
	}

	public void setIsh5game(int ish5game) {
		this.ish5game = ish5game;
	}

	/**
	 * Declared among the accessors rather than with the other fields. Java gives placement no
	 * meaning, so moving it changes neither behaviour nor serialization.
	 */
	private String gameurl;

	public String getGameurl() {
		return gameurl;
	}

	public void setGameurl(String gameurl) {
		this.gameurl = gameurl;
	}

}
