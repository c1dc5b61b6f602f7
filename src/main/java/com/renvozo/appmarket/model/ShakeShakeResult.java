/*
 * Shake result holding a HotIconModel under data; the four constants name the type codes 1 to 4.
 */
package com.renvozo.appmarket.model;

public class ShakeShakeResult extends BaseActionResult {

	public static final int TYPE_CHB = 1;// 彩灰币
	public static final int TYPE_JB = 2;// 美币
	public static final int TYPE_GJ = 3;// 攻击道具
	public static final int TYPE_NOTHING = 4;// 空

	public HotIconModel data;

}
