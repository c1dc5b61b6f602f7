/*
 * One page of AlbumsInfo items plus a paging int, on top of the result fields inherited from
 * BaseActionResult.
 */
package com.renvozo.appmarket.model;

import java.util.List;

public class AlbumsListResult extends BaseActionResult {

	/**
	 * 是否有下一页，0，无，1，有
	 */
	public int nextpage;
	/**
	 * 列表
	 */
	public List<AlbumsInfo> special_list;

}
