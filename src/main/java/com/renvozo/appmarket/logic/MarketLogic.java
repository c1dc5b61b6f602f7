package com.renvozo.appmarket.logic;

import com.renvozo.appmarket.framework.logic.BaseLogic;
import com.renvozo.appmarket.model.CategoryListResult;

/**
 * The market's lists for the older screens: 1024 and 1052 (game lists of a category or of the
 * online tabs) come back as CategoryListResult; others (1001, the device sign-up) as the reply text.
 */
public class MarketLogic extends BaseLogic {

	private static MarketLogic instance;

	public static synchronized MarketLogic getInstance() {
		if (instance == null) {
			instance = new MarketLogic();
		}
		return instance;
	}

	@Override
	protected Class<?> resultClass(int actionId) {
		return actionId == 1024 || actionId == 1052 ? CategoryListResult.class : null;
	}
}
