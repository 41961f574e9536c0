/*
 * Checks for and asks for the draw-over-other-apps permission that the float ball overlay needs,
 * depending on the API level.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public final class AccountUtils {

	/** Whether the app may draw over other apps; granted at install below API 23. */
	public static boolean hasFloatPermission(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
	}

	/**
	 * Opens the system page that grants the overlay permission. Its only caller is the "去开启"
	 * button of the float-window prompt.
	 */
	public static void openFloatPermissionSettings(Context context) {
		// Below API 23 there is no such page, and nothing happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + context.getPackageName()));
			// Needed because the context may be the application, and starting an activity from a
			// non-activity context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
