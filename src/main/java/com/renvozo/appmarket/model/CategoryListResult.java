package com.renvozo.appmarket.model;

import java.util.List;

/**
 * Reply of 1024/1046/1052: a page of games or of categories; cached whole by CacheManager.
 */
public class CategoryListResult extends BaseActionResult {

	private int nextpage;

	/**
	 * CacheManager stores the whole reply, so GameModel and CategoryModel must stay Serializable.
	 */
	private List<GameModel> gameslist;

	private List<CategoryModel> categorylist;

	public int getNextpage() {
		return nextpage;
	}

	public List<GameModel> getGameslist() {
		return gameslist;
	}

	public List<CategoryModel> getCategorylist() {
		return categorylist;
	}
}
