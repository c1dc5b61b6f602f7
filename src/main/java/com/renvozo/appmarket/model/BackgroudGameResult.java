package com.renvozo.appmarket.model;

import java.util.List;

/**
 * Reply of 1037/1048: the games to fetch in the background.
 */
public class BackgroudGameResult extends BaseActionResult {

	/**
	 * Stays null when the reply omits gameslist, so check it before iterating.
	 */
	private List<GameModel> gameslist;

	public List<GameModel> getGameslist() {
		return gameslist;
	}
}
