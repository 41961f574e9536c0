/*
 * Message handler for FloatWebActivity: a message whose what equals the activity's
 * fileChooserLollipopRequestCode shows the activity's current jsMessage as a short toast, and any
 * other message is ignored.
 */
package com.ralvinex.ui;

import android.os.Handler;
import android.os.Message;

import com.ralvinex.utils.ToastUtils;

final class FloatWebHandler extends Handler{
	final FloatWebActivity activity;
	
	FloatWebHandler(FloatWebActivity floatWebActivity){
		this.activity = floatWebActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == activity.fileChooserLollipopRequestCode) {
			ToastUtils.showShortToast(activity,activity.jsMessage);
		}
	}
}
