/*
 * Drives a phone-number login/registration screen: it inflates its layout into a parent, then
 * reacts to clicks and to server replies delivered through onSuccess. Requesting a code starts a
 * 60-second countdown on the code button, and submitting sends the number, the code and a freshly
 * generated six-digit password. When the reply marks a new registration, that generated password
 * is kept; otherwise the password comes from the saved accounts map, or else from the account
 * file, which is read asynchronously and passed back through uiHandler. mMobile, randomPwd and
 * mBean carry state from a click to the later reply and handler steps.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luy.event.Event;
import de.greenrobot.event.EventBus;
import com.luy.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.AccountBean;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.ui.ProtocolActivity;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.AccountListCallback;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.utils.SdkTtClient;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class XYPhoneReginHolder extends XYLayoutHolder implements View.OnClickListener {

	private EditText mRegPhoneEt;
	private ImageView mCheckXieyi;
	/**
	 * Agreement flag, starting true; it is flipped by the checkbox image, and while false the
	 * submit button only shows a toast.
	 */
	private boolean check = true;
	private EditText mRegCodeEt;
	TextView mTvGetCode;
	/**
	 * Re-read from the input on each code request or submit, then reused as the account lookup key
	 * when the reply arrives.
	 */
	String mMobile;
	/**
	 * Regenerated on every submit, but only stored as the account password when the server reports
	 * action_type "reg".
	 */
	private String randomPwd;
	private String mFrom;
	/**
	 * The last successful login reply, kept so the asynchronous account-file path can finish the
	 * login later.
	 */
	ResponseBean mBean;
	@Override
	public void fillViewHolder(ViewGroup parentView) {
		mParentView = parentView;
		mMyView = mInflater.inflate(ResourceUtils.getIdentifier(getContext(), "layout", "xy_holder_phone_regin"), null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mParentView.addView(mMyView, params);
		initUI();
	}

	public XYPhoneReginHolder(Context context) {
		super(context);
	}

	@Override
	protected void initUI() {
		mRegPhoneEt = (EditText) mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "xy_reg_mobile_et"));
		mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "reg_next_tv")).setOnClickListener(this);
		mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "iv_back")).setOnClickListener(this);
		mTvGetCode = (TextView) mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "reg_mobile_code_tv"));
		mTvGetCode.setOnClickListener(this);
		mRegCodeEt = (EditText) mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "xy_reg_code_et"));

		mCheckXieyi = (ImageView) mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "onekeyregin_holder_check_xieyi_iv"));
		mCheckXieyi.setOnClickListener(this);
		mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "onekeyregin_holder_xieyi_tv")).setOnClickListener(this);
		mMyView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "onekeyregin_holder_yinsi_tv")).setOnClickListener(this);
	}

	@Override
	public void updateViewHolder(Message msg) {
	}

	/**
	 * With "accout_login" the back button posts EVENT_MG_LOGIN; any other value, null included,
	 * leads to EVENT_OTHER_WAY.
	 */
	public void setFrom(String from) {
		this.mFrom = from;
	}

	@Override
	public void onClick(View v) {
		// Submit checks network first, then agreement, then phone format; the code is trimmed but
		// not checked here.
		if (v.getId() == ResourceUtils.getIdentifier(getContext(), "id", "reg_next_tv")) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return ;
			}
			if (!check) {
				ToastUtils.showShortToast(getContext(), "请勾选Demo游戏用户协议");
				return ;
			}
			mMobile = mRegPhoneEt.getText().toString();
			if (!TextUtils.isEmpty(mMobile) && StringUtils.isPhoneNumberValid(mMobile)) {
				String code = mRegCodeEt.getText().toString().trim();
				// A new password is drawn per attempt, so a retried registration stores the value
				// from the latest click.
				randomPwd = getRandomPwd();
				mUsrMgr.mobileLoginRegister(getContext(), this, mMobile, code, randomPwd);
			}else {
				ToastUtils.showShortToast(getContext(), "手机号码为空或者格式不正确");
			}
		}else if (v.getId() == ResourceUtils.getIdentifier(getContext(), "id", "iv_back")) {
				if (TextUtils.equals(mFrom, "accout_login")) {
					EventBus.getDefault().post(Event.CreateEvent(EventEnum.EVENT_MG_LOGIN));
				}else {
					EventBus.getDefault().post(Event.CreateEvent(EventEnum.EVENT_OTHER_WAY));
				}
		}else if (v.getId()==ResourceUtils.getIdentifier(getContext(), "id", "reg_mobile_code_tv")) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return ;
			}
			mMobile = mRegPhoneEt.getText().toString();
			if( !TextUtils.isEmpty(mMobile) && StringUtils.isPhoneNumberValid(mMobile) ){
				mUsrMgr.requestNewMobileLoginCode(getContext(), this, mMobile);
			}else{
				ToastUtils.showShortToast(getContext(), "手机号码为空或者格式不正确");
			}
		}else if ( v.getId() == ResourceUtils.getIdentifier(getContext(), "id", "onekeyregin_holder_check_xieyi_iv") ) {
			if ( check ) {
				check = false;
				mCheckXieyi.setImageResource(ResourceUtils.getIdentifier(getContext(), "drawable", "mg_register_protocol_unchecked"));
			}else {
				check = true;
				mCheckXieyi.setImageResource(ResourceUtils.getIdentifier(getContext(), "drawable", "mg_register_protocol_checked"));
			}
		}else if ( v.getId() == ResourceUtils.getIdentifier(getContext(), "id", "onekeyregin_holder_xieyi_tv") ) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return ;
			}
			ProtocolActivity.start(getContext(), AccountManager.getInstance().getProtocolUrl());
		}else if ( v.getId() == ResourceUtils.getIdentifier(getContext(), "id", "onekeyregin_holder_yinsi_tv") ){
			ProtocolActivity.start(getContext(), AccountManager.getInstance().getPrivacyUrl());
		}
	}

	public void showTimer() {
		// The button stays disabled until onFinish, so a second countdown cannot start while one
		// runs.
		mTvGetCode.setEnabled(false);
		new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				// The cast applies before the division: a tick at 59990 ms gives (59990-100)/1000
				// = 59, shown as "59s".
				int amount = (int)(millisUntilFinished-100) / 1000;
				StringBuffer sb = new StringBuffer();
				sb.append(amount).append("s");
				mTvGetCode.setText(sb);
			}
			public void onFinish() {
				mTvGetCode.setText("重新获取");
				mTvGetCode.setEnabled(true);
			}
		}.start();
	}



	@Override
	public void onSuccess(NetWorkAction action, ResponseBean ret) {
		switch (action) {
		case EVENT_MOB_LOGIN_REG:
			if (ret.getCode() == 0) {
				mBean = ret;
				try {
					// The data must parse as JSON, since any exception on this path, including a
					// parse failure, ends in the "登录失败" toast.
					JSONObject jsondata = new JSONObject(ret.getData().toString());
					if(jsondata.has("action_type") && jsondata.get("action_type") != null) {
						String actionType = jsondata.getString("action_type");
						if(TextUtils.equals(actionType, "reg")) {
							// New account: record a "mobile" registration, log in with the
							// generated password and stop before the saved-password lookup.
							SdkTtClient.setRegister("mobile");
							AccountManager.getInstance().handleLoginResponse(ret,randomPwd,mMobile);
							AccountManager.getInstance().fetchResourceId(this.getContext());
							return;
						}
					}
					// Existing account: reuse the saved password, else read it from the account file
					Map<String, AccountBean> accounts = AccountManager.getInstance().getAccounts();
					if(accounts != null && accounts.get(mMobile) != null){
						String pwd = accounts.get(mMobile).getPassword();
						// A saved entry with an empty password falls back to reading the account
						// file as well.
						if(TextUtils.isEmpty(pwd)){
							getSdPhonePass();
						}else{
							AccountManager.getInstance().handleLoginResponse(ret,pwd,mMobile);
							AccountManager.getInstance().fetchResourceId(this.getContext());
						}
					}else{
						getSdPhonePass();
					}
				} catch (Exception e) {
					ToastUtils.showLongToast(getContext(), "登录失败");
				}
			} else {
				ToastUtils.showLongToast(getContext(),ret.getMessage());
			}
			break;
		case EVENT_NEW_MOB_LOGIN_CODE:
			if (ret.getCode() == 0) {
				showTimer();
			} else {
				ToastUtils.showLongToast(getContext(), ret.getMessage());
			}
			break;
		case EVENT_CHECK_MOBILE:
			if(ret.getCode() == 0) {
				// The reported state and the current number are forwarded in an event so another
				// view can handle the verification step.
				String state = JsonParser.getString(ret.getData().toString(), "state");
				Event event = Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN_SECURITY_CODE);
				event.params.put("phone", mMobile);
				event.params.put("state", state);
				EventBus.getDefault().post(event);
			}else {
				ToastUtils.showShortToast(getContext(),ret.getMessage());
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Message id used to hand the account-file result to uiHandler.
	 */
	private static final int UPDATE = 100;
	// Receives the accounts read from the account file and logs in with the matching password
	public Handler uiHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE:
					try{
						@SuppressWarnings("unchecked")
						List<AccountBean> accts = (List<AccountBean>) msg.obj;
						String password = "";
						// Scans every entry, so the last one whose username matches wins; with no
						// match the password stays empty.
						for(int i = 0;i<accts.size();i++) {
							if(TextUtils.equals(mMobile,accts.get(i).getUsername())) {
								password = accts.get(i).getPassword();
							}
						}
						AccountManager.getInstance().handleLoginResponse(mBean,password,mMobile);
						AccountManager.getInstance().fetchResourceId(getContext());
					} catch (Exception e) {
						AccountManager.getInstance().handleLoginResponse(mBean,"",mMobile);
						AccountManager.getInstance().fetchResourceId(getContext());
					}
					break;
				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	private void getSdPhonePass() {
		// The callback result is passed through uiHandler instead of being used directly, so the
		// login completes on the thread whose looper the Handler was bound to.
		AccountFileUtils.getAccounts(new AccountListCallback() {
			@Override
			public void callback(List<AccountBean> accts) {
				Message msg = new Message();
				msg.what = UPDATE;
				msg.obj = accts;
				uiHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Builds six digits, each 0–9 from SecureRandom, as a string such as "402917"; a leading zero
	 * stays a digit, so the length is always 6.
	 */
	private String getRandomPwd() {
		String pwd = "";
		Random ran = new SecureRandom();
		for (int i = 0; i < 6; ++i) {
			pwd += ran.nextInt(10);
		}
		return pwd;
	}
}
