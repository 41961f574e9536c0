/*
 * Resolves resources by name at run time with Resources.getIdentifier, against the package of
 * whatever Context is passed in. The three public methods are the same lookup under different
 * names, so callers may use any of them.
 */
package com.ralvinex.utils;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the host app's package.
 */
public final class ResourceUtils {

	/** Resource id of {@code name} of the given type ("id", "layout", ...), 0 when there is none. */
	public static int getResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getResourceId(Context context, String type, String name) {
		return getResId(context, type, name);
	}

	public static int getIdentifier(Context context, String type, String name) {
		return getResId(context, type, name);
	}
}
