/*
 * One page of GiftBagModel entries with a paging int, plus the inherited result fields.
 */
package com.renvozo.appmarket.model;

import java.util.List;

public class GiftBagResult extends BaseActionResult {
	public int nextpage;
	public List<GiftBagModel> giftbagData;

}
