package com.renvozo.appmarket.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	/** ScreenObserver downloads a silent update only when the installed version is not the newest. */
	@Test
	public void isNewestVersonComparesNumberByNumber() {
		// Equal versions count as newest, and parts compare as numbers, so 1.10 is newer than 1.9.
		// A missing part makes the version older: 1.7 against 1.7.1. An empty newest version is
		// always beaten.
		assertTrue(StringUtil.isNewestVerson("1.7.7", "1.7.7"));
		assertTrue(StringUtil.isNewestVerson("1.10", "1.9"));
		assertFalse(StringUtil.isNewestVerson("1.9", "1.10"));
		assertFalse(StringUtil.isNewestVerson("1.7", "1.7.1"));
		assertTrue(StringUtil.isNewestVerson("2.0", ""));
	}

	/** The pay screens fill the code field from the SMS body. */
	@Test
	public void getVerificationCodeTakesTheFirstRunOfThatLength() {
		// Takes the first run of exactly 6 digits: "482913". The 8-digit order number 12345678
		// does not match, so the next line gives "".
		assertEquals("482913", StringUtil.getVerificationCode("【支付】验证码482913，订单12345678有效", 6));
		assertEquals("", StringUtil.getVerificationCode("订单12345678", 6));
	}
}
