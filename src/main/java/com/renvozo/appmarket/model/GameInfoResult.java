/*
 * Response bean for one game's detail view: the GameModel itself plus lists of related games, big
 * images, gift bags and AwareModel entries. The status and message fields are not declared here,
 * so they are inherited from BaseActionResult, and this class adds accessors for them.
 */
package com.renvozo.appmarket.model;

import java.util.List;

public class GameInfoResult extends BaseActionResult {

	private GameModel gameinfo;

	/**
	 * None of the list fields has an initializer, so each is null until its setter runs; check
	 * before iterating.
	 */
	private List<RelationGameModel> game_list;

	private List<BigImageModel> bigimageurl;

	private List<GiftModel> giftbag_list;

	private List<AwareModel> aware_list;

	/**
	 * Reads the inherited status field; setStatus below writes that same field.
	 */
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

	public GameModel getGameinfo() {
		return gameinfo;
	}

	public void setGameinfo(GameModel gameinfo) {
		this.gameinfo = gameinfo;
	}

	public List<RelationGameModel> getGame_list() {
		return game_list;
	}

	public void setGame_list(List<RelationGameModel> game_list) {
		this.game_list = game_list;
	}

	public List<BigImageModel> getBigimageurl() {
		return bigimageurl;
	}

	public void setBigimageurl(List<BigImageModel> bigimageurl) {
		this.bigimageurl = bigimageurl;
	}

	public List<GiftModel> getGiftbag_list() {
		return giftbag_list;
	}

	public void setGiftbag_list(List<GiftModel> giftbag_list) {
		this.giftbag_list = giftbag_list;
	}

	public List<AwareModel> getAware_list() {
		return aware_list;
	}

	public void setAware_list(List<AwareModel> aware_list) {
		this.aware_list = aware_list;
	}

}
