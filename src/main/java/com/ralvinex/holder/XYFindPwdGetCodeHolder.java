/*
 * Drives the step of password recovery where the user enters a phone number and a verification
 * code. fillViewHolder must run first, because it inflates the layout into the parent and wires
 * the click listeners; the other methods use the views it finds. "Get code" checks the network and
 * the phone number, then asks AccountManager to send a code; when that succeeds, onSuccess starts
 * a 60-second countdown on the button. "Next" checks both fields, stores them, and asks
 * AccountManager to verify them; when that succeeds, an EventBus event carrying the stored values
 * moves to the reset step. Back and return-to-login also navigate only by posting EventBus events.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.luy.event.Event;
import de.greenrobot.event.EventBus;
import com.luy.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.ui.HelpActivity;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;

/**
 * 找回密码 获取验证码界面viewholder
 *
 */
public class XYFindPwdGetCodeHolder extends XYLayoutHolder implements OnClickListener {
	private EditText mPhoneEt, mCodeEt; // 手机号输入框,输入验证码
	private EditText mEditPhone;
	TextView mTvGetCode;// 获取验证码
	private Button mBtnVerifyId;
	private TextView mTvBackLogin; // 返回登录
	private TextView mTvOtherWay; //遇到问题

	/**
	 * mPhone and mCode are set only when "next" is clicked, and onSuccess reads them later. mFrom
	 * comes only from setFrom and stays null until it is called.
	 */
	private String mPhone, mCode, mFrom; //参数

	public XYFindPwdGetCodeHolder(Context context) {
		super(context);
	}

	@Override
	public void fillViewHolder(ViewGroup parentView) {
		mParentView = parentView;
		// The view is inflated without a parent, so it gets MATCH_PARENT params when it is added
		// to mParentView.
		mMyView = mInflater.inflate(ResourceUtils.getResId(getContext(), "layout", "xy_holder_find_pwd_get_code"), null);
		ViewGroup.LayoutParams blp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mParentView.addView(mMyView, blp);
		// Must come after inflation, because initUI looks up every view inside mMyView.
		initUI();
	}

	@Override
	protected void initUI() {
		mPhoneEt = (EditText) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "xy_reg_account_et"));
		mCodeEt = (EditText) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "xy_reg_mobile_et"));
		mTvGetCode = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "reg_mobile_code_tv"));
		mTvGetCode.setOnClickListener(this);

		mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "reg_next_tv")).setOnClickListener(this);
		mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "iv_back")).setOnClickListener(this);
		mTvBackLogin = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "findpwd_holder_return_login_tv"));
		mTvBackLogin.setOnClickListener(this);
		mTvOtherWay = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "findpwd_holder_other_way_find_tip_tv"));
		mTvOtherWay.setOnClickListener(this);
	}

	@Override
	public void updateViewHolder(Message msg) {

	}

	/**
	 * If from is "1", back posts VIEW_LOGIN; any other value, including null, posts
	 * EVENT_MG_LOGIN.
	 */
	public void setFrom(String from) {
		this.mFrom = from;
	}

	/**
	 * 显示定时器
	 */
	public void showTimer() {
		// Disabled so no new code can be requested during the countdown; onFinish enables it
		// again. Each call makes a new timer that is not kept, so it cannot be cancelled from
		// here.
		mTvGetCode.setEnabled(false);
		CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The subtraction happens before the integer division. For example, 59995 ms gives
				// 59895 / 1000 = 59, shown as "59s", and 1050 ms gives 950 / 1000 = 0, shown as
				// "0s".
				int seconds = (int) (millisUntilFinished - 100) / 1000;
				StringBuffer msg = new StringBuffer();
				msg.append(seconds).append("s");
				mTvGetCode.setText(msg);
			}

			@Override
			public void onFinish() {
				mTvGetCode.setText("重新获取");
				mTvGetCode.setEnabled(true);
			}
		};
		mTimer.start();
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getResId(getContext(), "id", "reg_mobile_code_tv")) { //获取验证码
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return;
			}

			//判断手机号是否正确
			String phone = mPhoneEt.getText().toString().trim();
			if (!StringUtils.isPhoneNumberValid(phone)) {
				ToastUtils.showLongToast(getContext(), "手机号码为空或者格式不正确");
				return;
			}

			if (!NetworkUtils.isNetworkAvailable(getContext())) {// 判断网络是否连接
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return;
			}
			// The reply comes back through onSuccess as EVENT_FIND_PWD_GET_CODE.
			AccountManager.getInstance().sendFindPwdCode(this, phone);
		} else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "findpwd_holder_return_login_tv")) { //返回登录
			Event event = Event.CreateEvent(EventEnum.VIEW_LOGIN);
			EventBus.getDefault().post(event);
		} else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "findpwd_holder_other_way_find_tip_tv")) {
			Intent intent = new Intent(getContext(), HelpActivity.class);
			getContext().startActivity(intent);
		} else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "reg_next_tv")) { //下一步
			if (!NetworkUtils.isNetworkAvailable(getContext())) {// 判断网络是否连接
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return;
			}
			mPhone = mPhoneEt.getText().toString().trim();
			mCode = mCodeEt.getText().toString().trim();
			if (!StringUtils.isPhoneNumberValid(mPhone)) {
				ToastUtils.showLongToast(getContext(), "手机号码为空或者格式不正确");
				return;
			}
			if (TextUtils.isEmpty(mCode)) {
				ToastUtils.showLongToast(getContext(), "请输入验证码");
				return;
			}

			// The reply comes back as EVENT_CHECK_PWD_CODE, and onSuccess then uses the mPhone and
			// mCode stored above.
			AccountManager.getInstance().checkFindPwdCode(this, mPhone, mCode);
		} else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "iv_back")) {
			// TextUtils.equals accepts a null mFrom and treats it as not equal to "1".
			if (TextUtils.equals(mFrom, "1")) {
				EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
			} else {
				EventBus.getDefault().post(Event.CreateEvent(EventEnum.EVENT_MG_LOGIN));
			}
		}
	}

	@Override
	public void onSuccess(NetWorkAction action, ResponseBean bean) {
		switch (action) {
			case EVENT_FIND_PWD_GET_CODE: //获取验证码
				// A code of 0 counts as success. The server message is shown in both cases, but
				// only success starts the countdown.
				if (bean.getCode() == 0) {
					ToastUtils.showLongToast(getContext(), bean.getMsg());
					showTimer();
				} else {
					ToastUtils.showLongToast(getContext(), bean.getMsg());
				}
				break;
			case EVENT_CHECK_PWD_CODE: //点击下一步
				if (bean.getCode() == 0) {
					Event event = Event.CreateEvent(EventEnum.VIEW_FIND_PWD_RESET);
					// The reset event carries the phone under "phone" and the verification code
					// under "account".
					event.params.put("phone", mPhone);
					event.params.put("account", mCode);
					EventBus.getDefault().post(event);
				} else {
					ToastUtils.showLongToast(getContext(), bean.getMsg());
				}
				break;
		}
	}
}
