/*
 * Routes float-menu taps to their Activities and passes login failures to the game's login
 * callback. open picks a screen by mode. Mode 1 first asks the server for the forum address and
 * starts FloatWebActivity only once a reply with code 0 arrives; otherwise it toasts the server's
 * message. Every start goes through start, which adds FLAG_ACTIVITY_NEW_TASK when the Context is
 * not an Activity. report builds a LoginResult and calls BaseAnchorImpl.loginCallback directly, so
 * that callback must be set before report runs.
 */
package com.ralvinex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.ApiUrl;
import com.ralvinex.net.CancelableAction;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.ui.AccountDetailActivity;
import com.ralvinex.ui.FloatWebActivity;
import com.ralvinex.ui.HelpActivity;
import com.ralvinex.ui.UserCenterActivity;
import com.xy.xypay.bean.LoginResult;

/**
 * Opens the pages of the float menu and reports login failures to the game.
 */
public final class ErrorReporter {

	/** Opens the help page. */
	public static void open(Context context) {
		start(context, new Intent(context, HelpActivity.class));
	}

	/** Opens a float-menu page: 0 the user center, 1 the forum, 2 the gift list. */
	public static void open(final Context context, int mode) {
		// Any mode other than 0, 1 or 2 falls through every branch and does nothing.
		if (mode == 0) {
			start(context, new Intent(context, UserCenterActivity.class));
		} else if (mode == 1) {
			// The forum's address comes from the server, as in UserCenterActivity.
			new CancelableAction(new NetListener() {
				@Override
				public void onSuccess(NetWorkAction action, Object obj) {
					ResponseBean bean = (ResponseBean) obj;
					// Only code 0 counts as success; the url is read out of the JSON text of the
					// reply's data object.
					if (bean.getCode() == 0) {
						Intent intent = new Intent(context, FloatWebActivity.class);
						intent.putExtra("url", JsonParser.getString(bean.getData().toString(), "url"));
						intent.putExtra("hasTitle", false);
						start(context, intent);
					} else {
						ToastUtils.showLongToast(context, bean.getMsg());
					}
				}
			}, NetWorkAction.EVENT_GET_FORUM_URL).request(ApiUrl.getBaseUrl(), BaseAnchorImpl.userParams());
		} else if (mode == 2) {
			start(context, new Intent(context, AccountDetailActivity.class).putExtra("account fragment type", 7));
		}
	}

	/** Hands a login result with this code and message (failure, cancel) to the game. */
	public static void report(Context context, int code, String message) {
		LoginResult result = new LoginResult();
		result.setCode(code);
		result.setMessage(message);
		// Runs on the caller's thread; a null loginCallback throws NullPointerException here.
		BaseAnchorImpl.loginCallback.onLogin(result);
	}

	private static void start(Context context, Intent intent) {
		// Android throws AndroidRuntimeException when an Application or Service context starts an
		// Activity without this flag.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
