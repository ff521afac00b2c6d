/*
 * Static helpers for form input: an empty-string test, format checks for an 11-digit mobile number
 * starting with 1 and a 4 to 6 digit code, and parsing price text into a BigDecimal.
 */
package com.brisara.newcar.utils;

import java.math.BigDecimal;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 是否为空（null 或 ""）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("^1\\d{10}$");
	}

	/**
	 * 是否为短信验证码：4 到 6 位数字
	 */
	public static boolean isValideVerify(String verify) {
		return verify != null && verify.matches("^\\d{4,6}$");
	}

	/**
	 * 价格（钻石）：空为 0，可带小数
	 */
	public static BigDecimal toPrice(String price) {
		// Null or "" gives 0 and surrounding spaces are trimmed, so " 12.50 " gives 12.50; text
		// that is not a number makes the BigDecimal constructor throw NumberFormatException.
		return isEmpty(price) ? BigDecimal.ZERO : new BigDecimal(price.trim());
	}
}
