/*
 * Converts fixed dp sizes to pixels for the current screen density through ScreenUtils.dpToPx.
 * Each getter is independent and computes its value anew on every call, so a density change is
 * picked up on the next call.
 */
package com.ralvinex.utils;

import android.content.Context;

/**
 * Pixel sizes of the float ball and of the loading dialog.
 */
public final class DensityUtils {

	/** Side of the square float ball and of its menu icons: 48dp. */
	public static int getFloatSize(Context context) {
		return ScreenUtils.dpToPx(context, 48);
	}

	public static int getMinWidth(Context context) {
		return ScreenUtils.dpToPx(context, 120);
	}

	public static int getHorizontalMargin(Context context) {
		return ScreenUtils.dpToPx(context, 30);
	}

	public static int getVerticalMargin(Context context) {
		return ScreenUtils.dpToPx(context, 10);
	}

	public static int getTextTopMargin(Context context) {
		return ScreenUtils.dpToPx(context, 5);
	}
}
