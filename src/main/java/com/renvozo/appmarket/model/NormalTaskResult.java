package com.renvozo.appmarket.model;

import java.util.List;

/**
 * Reply of 2009: the coin tasks.
 */
public class NormalTaskResult extends BaseActionResult {

	/**
	 * Stays null when the reply has no data; check status first.
	 */
	private List<NormalTaskModel> data;

	public List<NormalTaskModel> getData() {
		return data;
	}
}
