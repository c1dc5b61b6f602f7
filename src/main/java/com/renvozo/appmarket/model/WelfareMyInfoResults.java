package com.renvozo.appmarket.model;

/**
 * Reply of 1061: the user's delivery address for gifts and the gift-box text.
 */
public class WelfareMyInfoResults extends BaseActionResult {

	public WelfareMyInfo data;

	/**
	 * Public fields, read and written directly, with no accessors.
	 */
	public static class WelfareMyInfo {
		public String name;
		public String phone;
		public String qq;
		public String address;
		public String baoxiang_show;
	}
}
