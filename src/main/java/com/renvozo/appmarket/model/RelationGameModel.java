package com.renvozo.appmarket.model;

/**
 * A related game of the game details (1012 game_list).
 */
public class RelationGameModel {

	/**
	 * Holds just enough to show and open a related game. It is not Serializable, unlike GameModel.
	 */
	private String gameid;

	private String icon;

	private String name;

	private int showlist_id;

	public String getGameid() {
		return gameid;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public int getShowlist_id() {
		return showlist_id;
	}
}
