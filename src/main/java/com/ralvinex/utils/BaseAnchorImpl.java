/*
 * Constructing it sets the statics that other classes lean on: sAppContext, two main-looper
 * handlers, a lifecycle listener and the foreground tracker, so it must run before any screen or
 * store reads them. The game sets the callback fields, and mHandler turns posted messages into
 * calls on them. The two queries send the stored uid and token, signed by userParams, to ApiUrl's
 * base URL and hand the replies to response handlers that report back to the game.
 */
package com.ralvinex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvinex.account.ParamSigner;
import com.ralvinex.net.ApiUrl;
import com.ralvinex.net.CancelableAction;
import com.ralvinex.net.NetWorkAction;
import com.xy.xypay.bean.LogoutResult;
import com.xy.xypay.inters.XYBindPhoneCallback;
import com.xy.xypay.inters.XYGameUrlCallback;
import com.xy.xypay.inters.XYLoginCallback;
import com.xy.xypay.inters.XYLogoutCallback;
import com.xy.xypay.inters.XYRecfectCallback;
import com.xy.xypay.utils.XYPaySDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's hub: the shared state every screen reads, the game's callbacks (set by the game), and
 * the handler the screens post account changes to. Built once by {@link XYPaySDK#init}.
 */
public class BaseAnchorImpl {
	public static Context sAppContext;
	/** what=1: the current account was left (obj = its old uid); what=3: the real-name state changed. */
	public static Handler mHandler;
	/** Posts the delayed in-app ball shows; FloatLifecycleCallbacks clears it on every pause. */
	public static Handler delayedHandler;
	public static XYLoginCallback loginCallback;
	public static XYLogoutCallback logoutCallback;
	public static XYBindPhoneCallback bindPhoneCallback;
	public static XYRecfectCallback xyRecfectCallback;
	/** true: the ball is a window of the game's Activities; false: the overlay of FloatWindowService. */
	public static boolean isApplicationFloat;
	/** Cleared from the user center until the process restarts. */
	public static boolean isShowFloatBall = true;
	public static boolean sIsLoginSuccess;
	/** The phone bound to the account, as the last bind-phone query answered. */
	public static String mPhone;

	public BaseAnchorImpl(Application application) {
		// Keeps the application context rather than an Activity, so the static reference outlives
		// any screen.
		sAppContext = application.getApplicationContext();
		delayedHandler = new Handler(Looper.getMainLooper());
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// For message 1 the ball is hidden first, then the game gets a LogoutResult
					// with code 1001, the fixed message and the old uid; logoutCallback is not
					// null-checked, so it must be set before an account change posts this message.
					XYPaySDK.hideFloatWindow(sAppContext);
					LogoutResult result = new LogoutResult();
					result.setCode(1001);
					result.setMessage("切换账号");
					result.setOpenUid((String) msg.obj);
					logoutCallback.onLogout(result);
				} else if (msg.what == 3 && xyRecfectCallback != null) {
					xyRecfectCallback.onSuccess();
				}
			}
		};
		// Each construction registers another listener, so constructing twice leaves two
		// registered.
		application.registerActivityLifecycleCallbacks(new FloatLifecycleCallbacks(this));
		AppForegroundTracker.getInstance(application);
	}

	public void hideFloatWindow(Activity activity) {
		XYPaySDK.hideFloatWindow(activity);
	}

	public void showFloatWindow(Activity activity) {
		XYPaySDK.showFloatWindow(activity);
	}

	/** Asks the server for the phone bound to the current account; the answer goes to bindPhoneCallback. */
	public void queryBindPhone() {
		new CancelableAction(new BindPhoneResponseHandler(this), NetWorkAction.EVENT_GET_ACCOUNT_INFO)
				.request(ApiUrl.getBaseUrl(), userParams());
	}

	/** Asks the server for the game center's URL and hands it to the callback. */
	public void getGameUrl(XYGameUrlCallback callback) {
		new CancelableAction(new GameUrlResponseHandler(this, callback), NetWorkAction.EVENT_GET_GAME_URL)
				.request(ApiUrl.getBaseUrl(), userParams());
	}

	/** The current account's uid and token, signed. */
	static Map<String, String> userParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PreferenceUtils.getUid(sAppContext));
		params.put("token", PreferenceUtils.getToken(sAppContext));
		// Signs the map while it holds just uid and token, then adds the returned signing entries
		// into the same map, so the signature never covers itself.
		params.putAll(ParamSigner.signParams(params));
		return params;
	}
}
