/*
 * Gives a client bound to FloatWindowService direct access to that service object through the
 * service field.
 */
package com.ralvinex.service;

import android.os.Binder;

/**
 * What FloatWindowService returns from onBind.
 */
final class FloatWindowBinder extends Binder {
	final FloatWindowService service;

	FloatWindowBinder(FloatWindowService service) {
		this.service = service;
	}
}
