/*
 * Computes a request signature from a parameter map and a time value.
 */
package com.ralvinex.utils.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class SignUtils {

	/**
	 * Lower-case hex MD5 of "k1=v1&k2=v2&...&" (keys sorted) followed by the time.
	 */
	public static String sign(Map<String, String> params, String time) {
		StringBuilder text = new StringBuilder();
		// The TreeMap copy orders keys by natural String order, so equal maps always hash alike:
		// {b=2, a=1} with time 9 hashes "a=1&b=2&9". A null key throws, and a null value prints as
		// "null".
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		text.append(time);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff widens each byte to 0..255, so every byte gives exactly two digits and
				// the result is always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
