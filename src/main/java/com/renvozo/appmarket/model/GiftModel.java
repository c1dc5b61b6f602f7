package com.renvozo.appmarket.model;

/**
 * A gift bag of a game (1012 giftbag_list); giftbagcode "0" = not yet drawn.
 */
public class GiftModel {

	private String giftbag_id;

	private String giftbag_name;

	/**
	 * giftbagcode "0" means not drawn. setGiftbagcode replaces it after a draw without refetching.
	 */
	private String giftbagcode;

	private String description;

	private String details;

	/**
	 * enddate is kept as the string sent, not parsed.
	 */
	private String enddate;

	private int total;

	/**
	 * remain has a setter so the count left can change in place. total has none.
	 */
	private int remain;

	public String getGiftbag_id() {
		return giftbag_id;
	}

	public String getGiftbag_name() {
		return giftbag_name;
	}

	public String getGiftbagcode() {
		return giftbagcode;
	}

	public void setGiftbagcode(String giftbagcode) {
		this.giftbagcode = giftbagcode;
	}

	public String getDescription() {
		return description;
	}

	public String getDetails() {
		return details;
	}

	public String getEnddate() {
		return enddate;
	}

	public int getTotal() {
		return total;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}
}
