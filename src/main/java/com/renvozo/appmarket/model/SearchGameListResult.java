package com.renvozo.appmarket.model;

import java.util.List;

/**
 * Reply of the search (1032) and of the splash list (1039).
 */
public class SearchGameListResult extends BaseActionResult {

	/**
	 * Getters only: nothing in this class writes these fields, so they come from the parsed reply.
	 */
	private int nextPage;

	private int noResult;

	private int noGamelist;

	private List<GameModel> gamelist;

	public int getNextPage() {
		return nextPage;
	}

	public int getNoResult() {
		return noResult;
	}

	public int getNoGamelist() {
		return noGamelist;
	}

	public List<GameModel> getGamelist() {
		return gamelist;
	}
}
