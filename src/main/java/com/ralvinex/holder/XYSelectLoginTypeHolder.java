/*
 * Shows a screen offering three ways to sign in and turns taps on it into account actions or
 * view-switch events. fillViewHolder inflates the layout into the parent and calls initUI, which
 * wires every view to onClick and decides whether the quick option and the back arrow are visible.
 * A quick tap creates a six-digit password, keeps it in randomPwd and starts a one-key
 * registration with this holder as the callback. onSuccess later reads that same field to show and
 * log in the new account. The other taps post events on the default EventBus.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.luy.event.Event;
import de.greenrobot.event.EventBus;
import com.luy.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.toast.AccountStore;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.utils.SdkTtClient;

import java.security.SecureRandom;
import java.util.Random;

public class XYSelectLoginTypeHolder extends XYLayoutHolder implements
		View.OnClickListener {
	private LinearLayout mQuickLayout, mMobileLayout, mMgLayout;
	/**
	 * Written by onClick just before oneKeyRegister and read back in onSuccess, so it must hold
	 * the password sent with the pending request.
	 */
	private String randomPwd;
	private boolean hasQuickLogin;
	private ImageView mImageBack;
	/**
	 * Time in milliseconds of the last quick-login tap, including taps that were rejected by the
	 * 5000 ms guard.
	 */
	private long lastClicked;

	public XYSelectLoginTypeHolder(Context context, boolean hasQuickLogin) {
		super(context);
		this.hasQuickLogin = hasQuickLogin;
	}

	@Override
	public void fillViewHolder(ViewGroup parentView) {
		mParentView = parentView;
		// Inflated with a null root, so the layout's own root parameters are dropped and the ones
		// built below apply when it is added to the parent.
		mMyView = mInflater.inflate(ResourceUtils.getResId(getContext(),
				"layout", "xy_select_login_type"), null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mParentView.addView(mMyView, layoutParams);
		initUI();
	}

	@Override
	protected void initUI() {
		mQuickLayout = (LinearLayout) mMyView
				.findViewById(ResourceUtils.getResId(getContext(), "id",
						"quick_login_ll"));
		mMobileLayout = (LinearLayout) mMyView.findViewById(ResourceUtils
				.getResId(getContext(), "id", "mobile_login_ll"));
		mMgLayout = (LinearLayout) mMyView.findViewById(ResourceUtils.getResId(
				getContext(), "id", "mg_login_ll"));
		mImageBack = (ImageView) mMyView.findViewById(ResourceUtils.getResId(
				getContext(), "id", "iv_back"));
		mImageBack.setOnClickListener(this);
		mQuickLayout.setOnClickListener(this);
		mMobileLayout.setOnClickListener(this);
		mMgLayout.setOnClickListener(this);
		AccountManager.getInstance().sendUpgradeEvent();
		// With quick login allowed, the quick option shows only when isQuickLoginOpen returns 0,
		// and the back arrow is hidden. Otherwise the quick option is hidden and the back arrow
		// shows.
		if (hasQuickLogin) {
			if (PreferenceUtils.isQuickLoginOpen(getContext()) == 0) {
				mQuickLayout.setVisibility(View.VISIBLE);
			} else {
				mQuickLayout.setVisibility(View.GONE);
			}
			mImageBack.setVisibility(View.GONE);
		} else {
			mQuickLayout.setVisibility(View.GONE);
			mImageBack.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateViewHolder(Message msg) {

	}

	@Override
	public void onSuccess(NetWorkAction action, ResponseBean data) {
		// Only EVENT_PWD_REG is acted on; every other action reaches default and does nothing.
		switch (action) {
		case EVENT_PWD_REG:
			// A code of 0 is the only success case. The new account's name is read from the
			// "username" field of the response data.
			if (data.getCode() == 0) {
				SdkTtClient.setRegister("onekey");
				String username = JsonParser.getString(data.getData()
						.toString(), "username");
				// Uses the randomPwd produced by the most recent quick-login tap. A later tap
				// overwrites the field before this response arrives.
				AccountStore.getInstance().show(getContext(), username,
						randomPwd);
				AccountManager.getInstance().handleLoginResponse(data,
						randomPwd, username);
				AccountManager.getInstance().fetchResourceId(getContext());
			} else {
				ToastUtils.showLongToast(getContext(), data.getMessage());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtils.getResId(getContext(), "id", "quick_login_ll")) {
			// Rejected taps also refresh lastClicked, so a tap passes only after 5000 ms with no
			// quick tap at all. For example, with taps at 0, 3000 and 7000 ms, the second is
			// rejected and moves the window, so the third is rejected too (7000 - 3000 = 4000 <
			// 5000).
			if (System.currentTimeMillis() - lastClicked < 5000) {
				lastClicked = System.currentTimeMillis();
				return;
			}
			// The network check runs before lastClicked is updated, so a tap while offline does
			// not start the 5000 ms window.
			if (!NetworkUtils.isConnected(getContext())) {
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return;
			}
			lastClicked = System.currentTimeMillis();
			// randomPwd must be assigned before the request starts, since onSuccess reads the
			// field rather than receiving the password.
			randomPwd = getRandomPwd();
			AccountManager.getInstance().oneKeyRegister(this, randomPwd);
		} else if (id == ResourceUtils.getResId(getContext(), "id",
				"mobile_login_ll")) {
			Event mEvent = Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN);
			// Adds state=select_login to the event's params before it is posted.
			mEvent.params.put("state", "select_login");
			EventBus.getDefault().post(mEvent);
		} else if (id == ResourceUtils.getResId(getContext(), "id",
				"mg_login_ll")) {
			EventBus.getDefault()
					.post(Event.CreateEvent(EventEnum.EVENT_MG_LOGIN));
		} else if (id == ResourceUtils.getResId(getContext(), "id", "iv_back")) {
			EventBus.getDefault()
					.post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
		}
	}

	/**
	 * Appends six draws of 0 to 9 from SecureRandom as text, so leading zeros survive. For
	 * example, draws 0, 4, 7, 1, 9, 3 give "047193", and every result is exactly six characters.
	 */
	private String getRandomPwd() {
		String pwd = "";
		Random rand = new SecureRandom();
		for (int i = 0; i < 6; i++) {
			pwd += rand.nextInt(10);
		}
		return pwd;
	}
}
