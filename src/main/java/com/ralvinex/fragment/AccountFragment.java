/*
 * Shows and edits the signed-in account. It fills its views from stored preferences and, when the
 * network is up, asks AccountManager for account info and forum status. onSuccess then applies the
 * nickname, phone, ID-card flag, security tip and real-name dot for the matching actions. Nickname
 * editing is a two-click toggle on the edit image, tracked by mIsEditNickNameState;
 * mCurrentNickName holds the value to restore on bad input or a failed change. mPhone, filled by
 * account info or onResume, gates the password and security rows, and the switch-account row
 * closes the activity after a confirmation dialog.
 */
package com.ralvinex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.dialog.OnNoClickListener;
import com.ralvinex.dialog.OnYesClickListener;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.EmojiInputFilter;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

import org.json.JSONObject;

public class AccountFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	ImageView mEditImg;
	EditText mEditNickname;
	TextView mTvAccount;
	TextView mTvVersion;
	CheckBox mCbAutoLogin;
	TextView mTvAutoLoginTip;
	TextView mTvSecurityTip;
	TextView mTvTip;
	View mViewRealNameRedPoint;
	private Activity activity;
	/**
	 * True between the first click on the edit image, which opens the field for typing, and the
	 * second, which submits or reverts.
	 */
	private boolean mIsEditNickNameState = false;
	/**
	 * Last nickname set by account info or a successful change; the field is reset to it when a
	 * typed name is rejected locally or by the server.
	 */
	private String mCurrentNickName = "";
	/**
	 * Empty until account info or onResume supplies a phone number; while it is empty, the
	 * password and security rows return without doing anything.
	 */
	private String mPhone = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layout and view ids are looked up by name through ResourceUtils at run time, so each
		// string here must match a resource name exactly.
		View rootView = inflater.inflate(
				ResourceUtils.getResourceId(getActivity(), "layout", "xy_fragment_account"),
				container, false);
		mEditImg = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "fragment_account_edit_img"));
		mEditNickname = (EditText) rootView.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "fragment_account_nickname_edit"));
		// Emoji are filtered out of the nickname as it is typed.
		mEditNickname.setFilters(new InputFilter[] { new EmojiInputFilter() });
		mTvAccount = (TextView) rootView.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "fragment_account_account_tv"));
		mTvVersion = (TextView) rootView.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "fragment_account_version_tv"));
		mCbAutoLogin = (CheckBox) rootView.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "fragment_account_auto_login_cb"));
		mTvAutoLoginTip = (TextView) rootView.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "fragment_account_autologin_tip_tv"));
		mTvSecurityTip = (TextView) rootView.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "fragment_account_security_tip_tv"));
		mTvTip = (TextView) rootView.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "fragment_account_tip_tv"));
		mViewRealNameRedPoint = rootView.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "mViewRealNameRedPoint"));

		mTvSecurityTip.setText("");
		rootView.findViewById(
				ResourceUtils.getResourceId(getActivity(), "id",
						"fragment_account_edit_img"))
				.setOnClickListener(this);
		rootView.findViewById(
				ResourceUtils.getResourceId(getActivity(), "id",
						"fragment_account_change_pwd_layout"))
				.setOnClickListener(this);
		rootView.findViewById(
				ResourceUtils.getResourceId(getActivity(), "id",
						"fragment_account_account_security_layout"))
				.setOnClickListener(this);
		rootView.findViewById(
				ResourceUtils.getResourceId(getActivity(), "id",
						"fragment_account_recharge_record_layout"))
				.setOnClickListener(this);
		rootView.findViewById(
				ResourceUtils.getResourceId(getActivity(), "id",
						"fragment_account_recharge_login"))
				.setOnClickListener(this);
		rootView.findViewById(
				ResourceUtils.getResourceId(getActivity(), "id",
						"fragment_account_real_name_layout"))
				.setOnClickListener(this);

		// initViews runs only after every view field is bound, since it reads and writes those
		// fields.
		initViews();
		// The tip text follows the stored auto-login flag, and the flag is written back with the
		// same value; initViews has already set the checkbox from that flag.
		if (PreferenceUtils.getAutoLogin(getActivity())) {
			mTvAutoLoginTip
					.setText(getActivity()
							.getResources()
							.getString(
									ResourceUtils.getResourceId(getActivity(), "string",
											"close_to_select_other_account")));
			PreferenceUtils.setAutoLogin(getActivity(), true);
		} else {
			mTvAutoLoginTip
					.setText(getActivity()
							.getResources()
							.getString(
									ResourceUtils.getResourceId(getActivity(), "string",
											"open_to_login_recent_account")));
			PreferenceUtils.setAutoLogin(getActivity(), false);
		}
		return rootView;
	}

	void initViews() {
		// The nickname field starts read-only; only the edit-image toggle in onClick makes it
		// focusable.
		mEditNickname.setFocusable(false);
		mEditNickname.setFocusableInTouchMode(false);
		mTvAccount.setText(PreferenceUtils.getAccountName(getActivity()));
		mCbAutoLogin.setChecked(PreferenceUtils.getAutoLogin(getActivity()));
		mTvVersion.setText(getResources().getString(
				ResourceUtils.getResourceId(getActivity(), "string", "version_code"))
				+ "3.2.12");

		String appid = PreferenceUtils.getAppid(getActivity());
		// Only app id "6" gets the extra tip; any other id hides it with INVISIBLE, so the view
		// still takes its space in the layout.
		if (appid.equals("6")) {
			mTvTip.setText(getActivity().getResources().getString(
					ResourceUtils.getResourceId(getActivity(), "string",
							"account_page_tip_qmqj")));
		} else {
			mTvTip.setVisibility(View.INVISIBLE);
		}

		// Each toggle updates the tip text and persists the new flag, so the stored value follows
		// the checkbox.
		mCbAutoLogin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mTvAutoLoginTip
									.setText(getActivity()
											.getResources()
											.getString(
													ResourceUtils
															.getResourceId(getActivity(),
																	"string",
																	"close_to_select_other_account")));
							PreferenceUtils.setAutoLogin(getActivity(), true);
						} else {
							mTvAutoLoginTip
									.setText(getActivity()
											.getResources()
											.getString(
													ResourceUtils
															.getResourceId(getActivity(),
																	"string",
																	"open_to_login_recent_account")));
							PreferenceUtils.setAutoLogin(getActivity(), false);
						}
					}
				});

		// Without a network only a toast ("Please connect to the network first") is shown and no
		// request is sent. Otherwise both requests go out, and onSuccess handles their
		// EVENT_GET_ACCOUNT_INFO and EVENT_GET_FORUM_STATUS results.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			ToastUtils.showShortToast(getActivity(), "请先连接网络");
		} else {
			AccountManager.getInstance().getAccountInfo(this);
			AccountManager.getInstance().requestForumStatus(this);
		}
	}

	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id",
				"fragment_account_edit_img")) {
			// Second click: validate the name and either submit or revert it, then lock the field
			// again.
			if (mIsEditNickNameState) {
				String nickname = mEditNickname.getText().toString();
				// An empty name, or one containing any space such as "a b", is refused with a
				// toast. The field goes back to mCurrentNickName and the server is not contacted.
				if (nickname.equals("") || nickname.contains(" ")) {
					ToastUtils.showShortToast(getActivity(), "用户名不能为空或者包含空格");
					mEditNickname.setText(mCurrentNickName);
				} else {
					// The field keeps the typed name until EVENT_CHANGE_NICK comes back in
					// onSuccess, which confirms or reverts it.
					AccountManager.getInstance().changeNickname(this, nickname);
				}
				mEditNickname.setFocusable(false);
				mEditNickname.clearFocus();
				mEditNickname.setBackgroundColor(getActivity().getResources()
						.getColor(
								ResourceUtils.getResourceId(getActivity(), "color",
										"white")));
				mEditImg.setImageDrawable(getActivity()
						.getResources()
						.getDrawable(
								ResourceUtils.getResourceId(getActivity(), "drawable",
										"com_xy_xylogin_account_editname")));
				mIsEditNickNameState = false;
			} else {
				// First click: focusable-in-touch-mode is set before requestFocus, or the focus
				// request fails in touch mode. The field is then emptied and given the white2
				// background for typing.
				mEditNickname.setFocusableInTouchMode(true);
				mEditNickname.setFocusable(true);
				mEditNickname.requestFocus();
				mEditNickname.setText("");
				mEditNickname.setBackgroundColor(getActivity()
						.getResources()
						.getColor(
								ResourceUtils.getResourceId(getActivity(), "color",
										"white2")));
				// 打开软键盘
				((InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE)).showSoftInput(
						mEditNickname, 0);
				mEditImg.setImageDrawable(getActivity()
						.getResources()
						.getDrawable(
								ResourceUtils.getResourceId(getActivity(), "drawable",
										"com_xy_login_changename")));
				mIsEditNickNameState = true;
			}
		} else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id",
				"fragment_account_change_pwd_layout")) {
			// Returns early while no phone number is known; mPhone is set by account info or
			// onResume.
			if (mPhone.equals("")) {
				return;
			}
		} else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id",
				"fragment_account_account_security_layout")) {
			if (mPhone.equals("")) {
				return;
			}
		} else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id",
				"fragment_account_recharge_record_layout")) {
		} else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id",
				"fragment_account_real_name_layout")) {
		} else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id",
				"fragment_account_recharge_login")) {
			try {
				// The dialog's title is "Notice" and its message asks to confirm switching
				// accounts. The button labelled "否" (no) is wired as the yes button and only
				// dismisses; the one labelled "是" (yes) is the no button and performs the switch.
				final ConfirmDialog dialog = new ConfirmDialog(getActivity());
				dialog.setTitle("提示");
				dialog.setMessage("确认是否切换账号？");
				dialog.setCancelable(true);

				dialog.setYesButton("否", new OnYesClickListener() {

					@Override
					public void onYesClick() {
						dialog.dismiss();
					}
				});

				dialog.setNoButton("是", new OnNoClickListener() {

					@Override
					public void onNoClick() {
						dialog.dismiss();
						// The handler message (what = 1, obj = stored uid) is sent inside its own
						// try, so a failure there still lets the login flag reset and the activity
						// finish.
						try {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = PreferenceUtils.getUid(getActivity());
							BaseAnchorImpl.mHandler.sendMessage(msg);
						} catch (Exception e) {
						}
						// Marks the session as not logged in and sets the stored float-window
						// flag, then closes the host activity.
						BaseAnchorImpl.sIsLoginSuccess = false;
						PreferenceUtils
								.setFloatWindowShowing(getActivity(), true);
						getActivity().finish();
					}
				});
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored phone replaces mPhone only when it is non-empty, so it never clears a phone
		// already received from account info; read errors are ignored.
		try {
			String storedPhone = PreferenceUtils.getPhone(getActivity());
			if (storedPhone != null && !storedPhone.equals("")) {
				mPhone = storedPhone;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The null check covers calls made before onCreateView has bound the view.
	 */
	public void hideRealNameRedPoint() {
		if (mViewRealNameRedPoint != null) {
			mViewRealNameRedPoint.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSuccess(NetWorkAction action, ResponseBean bean) {
		switch (action) {
		case EVENT_GET_ACCOUNT_INFO:
			// Only code 0 is applied; any other code leaves the views unchanged.
			if (bean.getCode() == 0) {
				String nick = JsonParser.getString(bean.getData().toString(), "nick");
				mPhone = JsonParser.getString(bean.getData().toString(), "phone");
				String secure = JsonParser.getString(bean.getData().toString(), "bundle");
				try {
					// The ID-card flag is stored as 1 for a non-empty idcard and 0 for an empty
					// one. With no idcard key nothing is stored, and JSON errors are swallowed.
					JSONObject data = new JSONObject(bean.getData().toString());

					if (data.has("idcard") && data.get("idcard") != null) {
						if (!TextUtils.isEmpty(data.getString("idcard"))) {
							PreferenceUtils.setIdCard(BaseAnchorImpl.sAppContext, 1);
						} else {
							PreferenceUtils.setIdCard(BaseAnchorImpl.sAppContext, 0);
						}
					}
				} catch (Exception e) {
				}
				if (mEditNickname != null) {
					// An empty nick shows the placeholder "Nickname not set" without storing it.
					// mCurrentNickName still copies the field text, so the placeholder becomes the
					// value restored after a rejected edit.
					if (nick.equals("")) {
						mEditNickname.setText("未设置昵称");
					} else {
						mEditNickname.setText(nick);
						PreferenceUtils.setNick(getActivity(), nick);
					}
					mCurrentNickName = mEditNickname.getText().toString();
				}
				// isAdded guards getResources, which throws while the fragment is not attached to
				// an activity.
				if (mTvSecurityTip != null && isAdded()) {
					// A bundle value of "1" hides the security tip entirely; any other value shows
					// it with the com_xy_phonesettext background and no text.
					if (secure.equals("1")) {
						mTvSecurityTip.setBackgroundDrawable(null);
						mTvSecurityTip.setVisibility(View.GONE);
					} else {
						mTvSecurityTip.setText("");
						mTvSecurityTip
								.setBackgroundDrawable(getResources()
										.getDrawable(
												ResourceUtils.getResourceId(getActivity(),
														"drawable",
														"com_xy_phonesettext")));
					}
				}
			}
			break;
		case EVENT_CHANGE_NICK:
			if (bean.getCode() == 0) {
				mCurrentNickName = mEditNickname.getText().toString();
				PreferenceUtils.setNick(getActivity(), mCurrentNickName);
				ToastUtils.showShortToast(getActivity(), "昵称修改成功");
			} else {
				// A failed change puts back the last nickname the server took; a successful one
				// leaves the typed name in the field.
				mEditNickname.setText(mCurrentNickName);
				ToastUtils.showLongToast(getActivity(), bean.getMessage());
			}
			break;
		// An auth value of 1 shows the real-name red dot; any other value hides it.
		case EVENT_GET_FORUM_STATUS:
			if (bean != null && bean.getCode() == 0) {
				if (JsonParser.getInt(bean.getData().toString(), "auth") == 1) {
					mViewRealNameRedPoint.setVisibility(View.VISIBLE);
				} else {
					mViewRealNameRedPoint.setVisibility(View.INVISIBLE);
				}
			}
			break;

		default:
			break;
		}
	}
}
