/*
 * Reads string settings from the app's manifest meta-data through PackageManager, querying the
 * package anew on each call.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the game's settings from the {@code <meta-data>} of its manifest's {@code <application>}:
 * {@code XY_APPID} and {@code XY_ADS}.
 */
public final class ManifestUtils {

	public static String getAppid(Context context) throws PackageManager.NameNotFoundException {
		return getMetaData(context, "XY_APPID");
	}

	public static String getAds(Context context) throws PackageManager.NameNotFoundException {
		return getMetaData(context, "XY_ADS");
	}

	// Numbers in the manifest arrive as Integer, so the value is read untyped; missing gives "".
	private static String getMetaData(Context context, String key) throws PackageManager.NameNotFoundException {
		// NameNotFoundException passes to the caller; it arises only when the app's own package
		// name cannot be found.
		Bundle metaData = context.getPackageManager()
				.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		// An app with no meta-data at all yields a null Bundle, which is handled the same way as a
		// missing key.
		Object value = metaData == null ? null : metaData.get(key);
		return value == null ? "" : value.toString();
	}
}
