/*
 * Saves, lists and deletes accounts as files under the app's files directory. saveAccountToFile
 * turns the bean into JSON, encrypts it with AESUtils and writes it under the encoded username;
 * removeAccountFile deletes that same name. getAccounts hands the reading to a background
 * executor, while readFileContent and strToBean are the public steps that turn one file's text
 * back into a bean.
 */
package com.ralvinex.utils;

import com.ralvinex.bean.AccountBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * Saved accounts: one file per account in {@link #getPath()}, named after the URL-encoded
 * username. Its text is {@link AESUtils#encrypt} of a JSON object with the keys uid, mobile,
 * password, token and username.
 */
public final class AccountFileUtils {
	private static final TaskExecutor EXECUTOR = new AppExecutor();

	public static String getPath() {
		return new File(BaseAnchorImpl.sAppContext.getFilesDir(), "accounts").getPath();
	}

	/** Reads every account file on a worker thread and hands the accounts to the callback there. */
	public static void getAccounts(AccountListCallback callback) {
		EXECUTOR.execute(new AccountLoader(callback));
	}

	/** Writes the account's file; saving it again replaces the file and makes it the newest. */
	public static void saveAccountToFile(AccountBean bean) {
		try {
			JSONObject json = new JSONObject();
			json.put("uid", bean.getUid());
			json.put("mobile", bean.getMobile());
			json.put("password", bean.getPassword());
			json.put("token", bean.getToken());
			json.put("username", bean.getUsername());
			File dir = new File(getPath());
			dir.mkdirs();
			// URL-encoding keeps the name a single file, so user a/b is stored as a%2Fb;
			// FileOutputStream truncates an existing file, so saving replaces it.
			OutputStream out = new FileOutputStream(new File(dir, URLEncoder.encode(bean.getUsername(), "UTF-8")));
			try {
				out.write(AESUtils.encrypt(json.toString()).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Every failure is printed and dropped, so the caller cannot tell that a save failed.
			e.printStackTrace();
		}
	}

	public static void removeAccountFile(String username) {
		try {
			// Uses the same encoding as the save so that the names match; a missing file is passed
			// over without error.
			new File(getPath(), URLEncoder.encode(username, "UTF-8")).delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String readFileContent(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// Decoding only after the whole file is read keeps multi-byte characters whole even
			// when they are split across 1024-byte chunks.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** The account in the JSON text, or null when the text is not one. */
	public static AccountBean strToBean(String text) {
		try {
			JSONObject json = new JSONObject(text);
			// optString turns missing keys into empty strings, but a missing username makes
			// getString throw, and the result is null.
			return new AccountBean(json.optString("uid"), json.optString("mobile"), json.optString("password"),
					json.optString("token"), json.getString("username"));
		} catch (Exception e) {
			return null;
		}
	}
}
