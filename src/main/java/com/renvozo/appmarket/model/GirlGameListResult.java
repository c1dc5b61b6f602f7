/*
 * Response bean for a game list screen. It combines AdModel entries, single second and third
 * AdModel slots, GameModel lists, notices, dot entries and hot icons with paging and new-game
 * ints. status and message come from BaseActionResult and are exposed through accessors here.
 */
package com.renvozo.appmarket.model;

import java.util.ArrayList;
import java.util.List;

public class GirlGameListResult extends BaseActionResult {

	/**
	 * hasnewgame and nextpage read as 0 until set.
	 */
	private int hasnewgame;

	private int nextpage;

	/**
	 * Unlike the list fields below, firstgame has no initializer, so it is null on a fresh
	 * instance. The single secondgame and thirdgame slots are null too.
	 */
	private List<AdModel> firstgame;

	private AdModel secondgame;

	private AdModel thirdgame;

	/**
	 * Starts as an empty ArrayList, so a fresh instance returns an empty list rather than null.
	 * Passing null to the setter replaces it with null.
	 */
	private List<GameModel> gameslist = new ArrayList<GameModel>();

	private List<GameModel> fourthgame = new ArrayList<GameModel>();
	
	private List<NoticeModel> announcelist = new ArrayList<NoticeModel>();
	
	/**
	 * DotList.DotModel is a type named DotModel declared inside DotList.
	 */
	private List<DotList.DotModel> showlist = new ArrayList<DotList.DotModel>();

	/**
	 * Null until setDefaulttag is called.
	 */
	private String defaulttag;

	private List<HotIconModel> hoticon = new ArrayList<HotIconModel>();

	public String getDefaulttag() {
		return defaulttag;
	}

	public void setDefaulttag(String defaulttag) {
		this.defaulttag = defaulttag;
	}
	public List<DotList.DotModel> getShowlist() {
		return showlist;
	}

	public void setShowlist(List<DotList.DotModel> showlist) {
		this.showlist = showlist;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getHasnewgame() {
		return hasnewgame;
	}

	public void setHasnewgame(int hasnewgame) {
		this.hasnewgame = hasnewgame;
	}

	public int getNextpage() {
		return nextpage;
	}

	public void setNextpage(int nextpage) {
		this.nextpage = nextpage;
	}

	public List<AdModel> getFirstgame() {
		return firstgame;
	}

	public void setFirstgame(List<AdModel> firstgame) {
		this.firstgame = firstgame;
	}

	public AdModel getSecondgame() {
		return secondgame;
	}

	public void setSecondgame(AdModel secondgame) {
		this.secondgame = secondgame;
	}

	public AdModel getThirdgame() {
		return thirdgame;
	}

	public void setThirdgame(AdModel thirdgame) {
		this.thirdgame = thirdgame;
	}

	public List<GameModel> getGameslist() {
		return gameslist;
	}

	public void setGameslist(List<GameModel> gameslist) {
		this.gameslist = gameslist;
	}

	public List<GameModel> getFourthgame() {
		return fourthgame;
	}

	public void setFourthgame(List<GameModel> fourthgame) {
		this.fourthgame = fourthgame;
	}

	public List<NoticeModel> getAnnouncelist() {
		return announcelist;
	}

	public void setAnnouncelist(List<NoticeModel> announcelist) {
		this.announcelist = announcelist;
	}

	public List<HotIconModel> getHoticon() {
		return hoticon;
	}

	public void setHoticon(List<HotIconModel> hoticon) {
		this.hoticon = hoticon;
	}

}
