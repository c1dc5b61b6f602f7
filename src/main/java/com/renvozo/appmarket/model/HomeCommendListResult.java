/*
 * Response bean for the home list: AdModel sliders, a GameModel list, a single special GameModel,
 * a HaveNewModel of per-list update flags, and paging and new-game ints. status and message are
 * inherited from BaseActionResult and reached through the first two accessor pairs.
 */
package com.renvozo.appmarket.model;

import java.util.List;

public class HomeCommendListResult extends BaseActionResult {

	private int hasnewgame;

	/**
	 * No field here has an initializer, so every list and object starts null.
	 */
	private List<AdModel> sliders;

	private List<GameModel> gameslist;

	/**
	 * Nested flags object. It is null until set, so check it before reading its flags.
	 */
	private HaveNewModel userlistupdate;

	private int nextpage;

	private GameModel special;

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

	public List<AdModel> getSliders() {
		return sliders;
	}

	public void setSliders(List<AdModel> sliders) {
		this.sliders = sliders;
	}

	public List<GameModel> getGameslist() {
		return gameslist;
	}

	public void setGameslist(List<GameModel> gameslist) {
		this.gameslist = gameslist;
	}

	public HaveNewModel getUserlistupdate() {
		return userlistupdate;
	}

	public void setUserlistupdate(HaveNewModel userlistupdate) {
		this.userlistupdate = userlistupdate;
	}

	public int getNextpage() {
		return nextpage;
	}

	public void setNextpage(int nextpage) {
		this.nextpage = nextpage;
	}

	public GameModel getSpecial() {
		return special;
	}

	public void setSpecial(GameModel special) {
		this.special = special;
	}
}
