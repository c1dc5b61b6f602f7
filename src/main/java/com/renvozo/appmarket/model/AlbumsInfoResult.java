package com.renvozo.appmarket.model;

import java.util.List;

/**
 * Reply of 1043: one album with a page of its games.
 */
public class AlbumsInfoResult extends BaseActionResult {

	/**
	 * nextpage and gameslist page through the album's games. name, img and intro describe the
	 * album itself.
	 */
	private int nextpage;

	private String name;

	private String img;

	private String intro;

	private List<GameModel> gameslist;

	public int getNextpage() {
		return nextpage;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getIntro() {
		return intro;
	}

	public List<GameModel> getGameslist() {
		return gameslist;
	}
}
