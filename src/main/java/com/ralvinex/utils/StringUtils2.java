package com.ralvinex.utils;

/**
 * Masks account names and phone numbers for display.
 */
public final class StringUtils2 {

	/**
	 * Keeps up to 3 leading and 2 trailing characters and stars the rest, so the result is as long
	 * as the input; names shorter than 3 characters are returned unchanged.
	 */
	public static String formatAccount(String account) {
		int length = account.length();
		if (length < 3) {
			return account;
		}
		int head = Math.min(3, length / 3);
		int tail = Math.min(2, length / 3);
		StringBuilder builder = new StringBuilder(account.substring(0, head));
		for (int i = head; i < length - tail; i++) {
			builder.append('*');
		}
		return builder.append(account.substring(length - tail)).toString();
	}

	public static String format(String account) {
		return formatAccount(account);
	}

	public static String formatAccountName(String account) {
		return formatAccount(account);
	}

	public static String maskPhone(String phone) {
		return formatAccount(phone);
	}
}
