/*
 * Text checks and masking used when accounts and phone numbers are shown.
 */
package com.ralvinex.utils;

public final class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** An 11-digit mainland mobile number: a 1 followed by ten digits. */
	public static boolean isPhoneNumberValid(String phone) {
		// matches requires the whole string to fit the pattern, so "+8613800000002" fails, and a
		// null phone throws NullPointerException.
		return phone.matches("1\\d{10}");
	}

	/**
	 * Masks an account name or phone number for display: keeps up to 3 leading and 2 trailing
	 * characters and stars the rest, so the result is as long as the input; names shorter than 3
	 * characters are returned unchanged.
	 */
	public static String formatAccount(String account) {
		int length = account.length();
		if (length < 3) {
			return account;
		}
		// Both ends scale with a third of the length: 11 characters keep 3 and 2, so "13800000002"
		// becomes "138******02"; 6 keep 2 and 2, giving "ab**ef"; 3 to 5 keep 1 and 1, giving
		// "a*c".
		int head = Math.min(3, length / 3);
		int tail = Math.min(2, length / 3);
		StringBuilder builder = new StringBuilder(account.substring(0, head));
		for (int i = head; i < length - tail; i++) {
			builder.append('*');
		}
		return builder.append(account.substring(length - tail)).toString();
	}
}
