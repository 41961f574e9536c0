/*
 * Process-wide set of contexts that is consulted before the float ball is shown; the single
 * instance is built when the class loads, and contains answers through the set's equality lookup.
 */
package com.luy.event.util;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * The contexts in which the float ball must not show.
 */
public class FloatNoDisplayUtil {
	private static final FloatNoDisplayUtil INSTANCE = new FloatNoDisplayUtil();

	private final Set<Context> contexts = new HashSet<Context>();

	public static FloatNoDisplayUtil getInstance() {
		return INSTANCE;
	}

	public boolean contains(Context context) {
		return contexts.contains(context);
	}
}
