package com.renvozo.appmarket.model;

/**
 * Reply of 1057/1062 (open the gift box): coins (is_gold 1) or a gift.
 */
public class WelfareChbResult extends BaseActionResult {

	public WelfareChbItem data;

	public static class WelfareChbItem {
		/**
		 * 1 means the box gave coins (gold); otherwise it gave a gift.
		 */
		public int is_gold;
		public int gold;
		public String gift_name;
		public String draw_img;
		public String download_url;
	}
}
