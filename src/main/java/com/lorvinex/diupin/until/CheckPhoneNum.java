/*
 * Checks a string against one compiled, anchored pattern. Null, spaces, a +86 prefix or any
 * non-digit make it false.
 */
package com.lorvinex.diupin.until;

import java.util.regex.Pattern;

/**
 * Checks a mainland China mobile number: 11 digits starting with 13-19.
 */
public class CheckPhoneNum {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isPhoneNum(String num) {
		return num != null && PHONE.matcher(num).matches();
	}
}
