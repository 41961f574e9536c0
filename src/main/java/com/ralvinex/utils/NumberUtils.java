/*
 * Parses decimal text leniently: "42" gives 42, while "4.2", "", null or "99999999999" all give 0.
 */
package com.ralvinex.utils;

public final class NumberUtils {

	/** The decimal value of {@code value}, or 0 when it is null or not a number. */
	public static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
