package com.ralvinex.utils;

public final class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** An 11-digit mainland mobile number: a 1 followed by ten digits. */
	public static boolean isPhoneNumberValid(String phone) {
		return phone.matches("1\\d{10}");
	}
}
