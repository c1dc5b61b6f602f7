/*
 * One page of InfoModel entries under data, with a paging int and the inherited result fields.
 */
package com.renvozo.appmarket.model;

import java.util.List;

public class InfoResult extends BaseActionResult {

	public int nextpage;

	public List<InfoModel> data;

}
