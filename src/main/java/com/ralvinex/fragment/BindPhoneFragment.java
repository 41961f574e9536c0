/*
 * Lets a user bind a phone number: it checks the typed number, requests an SMS code through
 * AccountManager while a 60-second countdown disables the request button, then sends the number
 * and code for binding. AccountManager reports back through onSuccess, which tells the two
 * requests apart by NetWorkAction. The number is copied into the phone field at click time, so the
 * bind response stores and reports the same value that was sent. A successful bind saves the
 * number, notifies the registered callback and closes the host activity.
 */
package com.ralvinex.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.dialog.SelectAutonymDialog;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.bean.BindPhoneResult;

/**
 * 绑定手机界面
 */
public class BindPhoneFragment extends BaseFragment implements OnClickListener, OnFocusChangeListener {


	EditText mEdPhone;
	EditText mEdSecurityCode;
	TextView mTvGetSecurityCode;
	/**
	 * Holds the number read at the last click; onSuccess reads it, so it is set before either
	 * request is made.
	 */
	String phone = "";
	View titleView;
	/**
	 * A new timer is created by each showTimer call; it stays null until the first code request.
	 */
	CountDownTimer mCountDownTimer;
	TextView mTvMsg;

	LinearLayout mBindPhoneLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(),"layout","xy_fragment_bind_phone"), container, false);
		mBindPhoneLayout = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"id","bind_phone_ll"));
		mEdPhone = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(),"id","fragment_bindphone_phone_ed"));
		mEdPhone.setOnFocusChangeListener(this);
		mEdSecurityCode = (EditText) view
				.findViewById(ResourceUtils.getResourceId(getActivity(),"id","fragment_bindphone_security_code_ed"));
		mEdSecurityCode.setOnFocusChangeListener(this);
		mTvGetSecurityCode = (TextView) view
				.findViewById(ResourceUtils.getResourceId(getActivity(),"id","fragment_bindphone_get_security_code_tv"));
		titleView = view.findViewById(ResourceUtils.getResourceId(getActivity(),"id","title_layout"));
		view.findViewById(ResourceUtils.getResourceId(getActivity(),"id","mImageTitleBack")).setOnClickListener(this);
		view.findViewById(ResourceUtils.getResourceId(getActivity(),"id","fragment_bindphone_get_security_code_tv"))
				.setOnClickListener(this);
		view.findViewById(ResourceUtils.getResourceId(getActivity(),"id","fragment_bindphone_bind_btn")).setOnClickListener(this);
		mTvMsg = (TextView)view
				.findViewById(ResourceUtils.getResourceId(getActivity(),"id","fragment_bindphone_phone_ts"));

		// If the fragment was created without a Bundle, getArguments returns null and the lookup
		// throws; the catch then leaves both views with their layout visibility. A pwd of "1"
		// shows the hint text.
		try {
			String pwd = getArguments().getString("pwd", "");
			boolean isHideTitleView = getArguments().getBoolean("isHideTitleView", false);
			if(pwd.equals("1")){
				mTvMsg.setVisibility(View.VISIBLE);
			}else{
				mTvMsg.setVisibility(View.GONE);
			}
			titleView.setVisibility(isHideTitleView ? View.GONE : View.VISIBLE);
		}catch (Exception e){

		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops onFinish from calling getActivity after the fragment is destroyed.
		if(mCountDownTimer != null){
			mCountDownTimer.cancel();
		}
	}

	public void showTimer() {
		mTvGetSecurityCode.setEnabled(false);
		mTvGetSecurityCode.setTextColor(getActivity().getResources().getColor(ResourceUtils.getResourceId(getActivity(),"color","gray")));
		// Ticks once a second for sixty seconds; the button stays disabled until onFinish or
		// stopShowTimer enables it again.
		mCountDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Subtracting 100 ms keeps the label from showing a rounded-up value: a tick at
				// 59950 ms gives 59850 / 1000 = 59, shown as "59s".
				int seconds = (int) (millisUntilFinished - 100) / 1000;
				StringBuffer codeStr = new StringBuffer();
				codeStr.append(seconds).append("s");
				mTvGetSecurityCode.setText(codeStr);
			}

			@Override
			public void onFinish() {
				mTvGetSecurityCode.setText("重新获取");
				mTvGetSecurityCode.setEnabled(true);
				mTvGetSecurityCode.setTextColor(getActivity().getResources().getColor(ResourceUtils.getResourceId(getActivity(),"color","yellow")));
			}
		};
		mCountDownTimer.start();
	}

	/**
	 * Relies on showTimer having run already, as it does before every code request, so the timer
	 * is set.
	 */
	public void stopShowTimer(){
		mCountDownTimer.cancel();
		mTvGetSecurityCode.setText("重新获取");
		mTvGetSecurityCode.setEnabled(true);
		mTvGetSecurityCode.setTextColor(getActivity().getResources().getColor(ResourceUtils.getResourceId(getActivity(),"color","yellow")));
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getResourceId(getActivity(),"id","fragment_bindphone_get_security_code_tv")) {
			phone = mEdPhone.getText().toString().trim();
			// The check runs before showTimer, so an empty or invalid number neither starts the
			// countdown nor sends a request.
			if ("".equals(phone) || !StringUtils.isPhoneNumberValid(phone)) {
				ToastUtils.showShortToast(getActivity(), "手机号码为空或者格式不正确");
				return;
			}
			showTimer();
			AccountManager.getInstance().requestBindMobileCode(this, phone);

		} else if (v.getId() == ResourceUtils.getResourceId(getActivity(),"id","fragment_bindphone_bind_btn")) {
			phone = mEdPhone.getText().toString().trim();
			String securityCode = mEdSecurityCode.getText().toString();
			// Only emptiness is checked here; the code is sent untrimmed and the number is not
			// format-checked again.
			if ("".equals(phone) || "".equals(securityCode)) {
				ToastUtils.showLongToast(getActivity(), "手机号码和验证码不能为空");
				return;
			}
			AccountManager.getInstance().bindMobile(this, phone, securityCode);

		} else if (v.getId() == ResourceUtils.getResourceId(getActivity(),"id","mImageTitleBack")) {
			getFragmentManager().popBackStack();

		}
	}

	@Override
	public void onSuccess(NetWorkAction action, ResponseBean result) {
		switch (action) {

		case EVENT_BOUND_MOBILE:
			// A code of 0 means the bind succeeded; any other code shows the server message and
			// the screen stays open.
			if (result.getCode() == 0) {
				try {
					PreferenceUtils.setPhone(BaseAnchorImpl.sAppContext, phone);
					ToastUtils.showLongToast(getActivity(),
							getActivity().getResources().getString(ResourceUtils.getResourceId(getActivity(),"string","bind_success")));
					String uid = PreferenceUtils.getUid(BaseAnchorImpl.sAppContext);
					BindPhoneResult bindPhoneResult = new BindPhoneResult(uid, true, phone);
					if (BaseAnchorImpl.bindPhoneCallback != null) {
						BaseAnchorImpl.bindPhoneCallback.onBindPhone(bindPhoneResult);
					}
					// The host activity is told first and then finished; the null check skips
					// finish if the fragment is already detached.
					if(getActivity() instanceof SelectAutonymDialog){
						((SelectAutonymDialog) getActivity()).notifySuccess();
					}
					if(getActivity() != null){
						getActivity().finish();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			} else {
				ToastUtils.showLongToast(getActivity(), result.getMessage());

			}
			break;
		case EVENT_BOUND_MOBILE_GET_CODE:
			// A failed code request stops the countdown at once so the user can try again; the
			// server message is shown in both cases.
			if(result.getCode() != 0){
				stopShowTimer();
			}
			ToastUtils.showLongToast(getActivity(), result.getMessage());

			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The background is set only when a field gains focus and is not restored when focus
		// leaves.
		if (hasFocus){
			mBindPhoneLayout.setBackgroundResource(ResourceUtils.getResourceId(getActivity(),"color","background"));
		}
	}
}
