/*
 * Runs on the looper of the thread that creates it. When a message's what equals the activity's
 * refreshWhat, it sets the bind-phone icon: one drawable when the activity's phone is empty,
 * another when a phone is stored. Other messages are ignored.
 */
package com.ralvinex.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralvinex.utils.ResourceUtils;

final class UserCenterHandler extends Handler {
	final UserCenterActivity activity;

	UserCenterHandler(UserCenterActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == this.activity.refreshWhat) {
			// isEmpty is true for both null and "", so both show the first icon.
			if (TextUtils.isEmpty(activity.phone)) {
				activity.bindPhoneIcon.setBackgroundResource(ResourceUtils.getResId(activity, "drawable", "mg_user_bind_phone"));
			} else {
				this.activity.bindPhoneIcon.setBackgroundResource(ResourceUtils.getResId(activity, "drawable", "mg_user_bind_phone2"));
			}
		}
	}
}
