/*
 * Turns account JSON into Base64 text and back with AES in ECB mode and PKCS5 padding; both
 * directions use the same key, which is built once.
 */
package com.ralvinex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of the account files: AES with a fixed key, as Base64 text. It keeps the files
 * unreadable at a glance; it is no protection, since the key is in the code.
 */
public final class AESUtils {
	/**
	 * SecretKeySpec takes the bytes as given; AES needs 16, 24 or 32 of them, or init throws.
	 */
	private static final SecretKeySpec KEY =
			new SecretKeySpec("ralvinex.account".getBytes(StandardCharsets.UTF_8), "AES");

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, KEY);
		// Padding rounds up to whole 16-byte blocks: 20 bytes of JSON become 32 bytes, which are
		// 44 Base64 characters with no line breaks.
		return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	/** Throws on text that {@link #encrypt} did not produce. */
	public static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, KEY);
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}
}
