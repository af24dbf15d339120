/*
 * Checks that a string is an 11-digit mobile number starting 13, 15 or 18. An empty string gives
 * false, and null throws a NullPointerException.
 */
package com.branoro.glob.util;

public class PhoneValidateUtil {
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (mobiles.equals("")) {
			return false;
		} else {
			return mobiles.matches(telRegex);
		}

	}
}
