package com.renvozo.appmarket.logic;

import com.renvozo.appmarket.framework.logic.BaseLogic;
import com.renvozo.appmarket.framework.okhttp.OkHttpRequestBuilder;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.model.AccountResult;

/**
 * The account actions of the older screens: 2003 (register with name and password) comes back as
 * AccountResult. They are posted, so that the password travels in the body and not in the address.
 */
public class PersonalCenterLogic extends BaseLogic {

	private static PersonalCenterLogic instance;

	public static synchronized PersonalCenterLogic getInstance() {
		if (instance == null) {
			instance = new PersonalCenterLogic();
		}
		return instance;
	}

	@Override
	protected OkHttpRequestBuilder<?> builder() {
		return OkHttpUtils.post();
	}

	@Override
	protected Class<?> resultClass(int actionId) {
		return actionId == 2003 ? AccountResult.class : null;
	}
}
