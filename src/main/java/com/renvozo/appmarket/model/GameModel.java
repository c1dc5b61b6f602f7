package com.renvozo.appmarket.model;

/**
 * A game (or H5 game, activity page, album, book: see ish5game) as the market API
 * sends it in lists and details; the 1027/1036 replies are one GameModel with status and message.
 */
public class GameModel extends BaseActionResult {

	/**
	 * status stays 0 unless the reply itself carries one, as the 1027/1036 replies do.
	 */
	private String gameid;

	/**
	 * name and game_name are separate keys that an action may fill either way, so don't assume
	 * name is set.
	 */
	private String name;

	private String game_name;

	/**
	 * icon, iconurl, img, gificon and clickicon are separate URLs, and none falls back to another
	 * here.
	 */
	private String icon;

	private String iconurl;

	private String img;

	private String gificon;

	private String clickicon;

	private String start_img;

	private String flag;

	private String downloadurl;

	private String urlscheme;

	/**
	 * ver, size and downloadcount are strings as sent. Compare or add them only after parsing.
	 */
	private String ver;

	private String size;

	private String downloadcount;

	private String intro;

	private String description;

	private String updateinfo;

	private String giftbag_name;

	private String giftbagcode;

	private String statistics_url;

	private int showlist_id;

	private int isdetails;

	/**
	 * ish5game tells a game from an H5 game, activity page, album or book, so check it before
	 * treating the item as installable.
	 */
	private int ish5game;

	private int ustatus;

	private int hasorder;

	/**
	 * giftbag_total and giftbag_remain are int counts, while giftbagcode is the drawn code as a
	 * string.
	 */
	private int giftbag_total;

	private int giftbag_remain;

	private float level;

	/**
	 * Setters exist for gameid, name, icon, start_img, downloadurl, ver, showlist_id, isdetails
	 * and hasorder, so a GameModel can also be filled by hand.
	 */
	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGame_name() {
		return game_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconurl() {
		return iconurl;
	}

	public String getImg() {
		return img;
	}

	public String getGificon() {
		return gificon;
	}

	public String getClickicon() {
		return clickicon;
	}

	public String getStart_img() {
		return start_img;
	}

	public void setStart_img(String start_img) {
		this.start_img = start_img;
	}

	public String getFlag() {
		return flag;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getUrlscheme() {
		return urlscheme;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getSize() {
		return size;
	}

	public String getDownloadcount() {
		return downloadcount;
	}

	public String getIntro() {
		return intro;
	}

	public String getDescription() {
		return description;
	}

	public String getUpdateinfo() {
		return updateinfo;
	}

	public String getGiftbag_name() {
		return giftbag_name;
	}

	public String getGiftbagcode() {
		return giftbagcode;
	}

	public String getStatistics_url() {
		return statistics_url;
	}

	public int getShowlist_id() {
		return showlist_id;
	}

	public void setShowlist_id(int showlist_id) {
		this.showlist_id = showlist_id;
	}

	public int getIsdetails() {
		return isdetails;
	}

	public void setIsdetails(int isdetails) {
		this.isdetails = isdetails;
	}

	public int getIsh5game() {
		return ish5game;
	}

	public int getUstatus() {
		return ustatus;
	}

	public int getHasorder() {
		return hasorder;
	}

	public void setHasorder(int hasorder) {
		this.hasorder = hasorder;
	}

	public int getGiftbag_total() {
		return giftbag_total;
	}

	public int getGiftbag_remain() {
		return giftbag_remain;
	}

	public float getLevel() {
		return level;
	}
}
