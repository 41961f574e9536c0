/*
 * Builds the account login screen. It inflates a layout into the parent, fills the account field
 * from the remembered last login, and loads saved accounts from a file. When the file has none, it
 * asks the server for names tied to the device. UI changes from these sources go through uiHandler
 * messages. mCurrentAccount and mPwd hold the chosen account; when it matches lastAccount, the
 * remembered password, uid and token are sent instead. Network results return in onSuccess, which
 * finishes the login or merges server names into the account list. fillViewHolder must run first,
 * since it creates the views the other methods use.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.luy.event.Event;
import de.greenrobot.event.EventBus;
import com.luy.event.EventEnum;
import com.ralvinex.adapter.AccountAdapter;
import com.ralvinex.adapter.AccountAdapterCallback;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.AccountBean;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.ui.ProtocolActivity;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.AccountListCallback;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYLoginHolder extends XYLayoutHolder implements View.OnClickListener {

	private Button mBtnOneKeyRegin;
	private View mBtnPhoneRegin;
	private TextView mBtnLogin;
	private TextView mTvForgetPwd;
	private TextView mTvphonereg;
	AutoCompleteTextView mEditAccount;
	ImageView mImgDrop;
	AccountAdapter mArrayAdapteruser;
	/**
	 * Passed as the second argument to every setAccounts call in this class.
	 */
	private static final int SHOW_LIST_ITEM_POS = 1;
	/**
	 * Tracks whether the account dropdown is open. The drop icon and the adapter's updateDrop
	 * toggle it, and it is reset to false after an item pick and after the device lookup, so the
	 * icon stays in step.
	 */
	boolean mIsShowDropDown = false;
	/**
	 * Message codes for uiHandler: UPDATE fills the field from one bean in msg.obj, EQUIP starts
	 * the device-based name lookup, and LOCALE applies the accounts read from the file.
	 */
	private static final int UPDATE = 100;
	private static final int EQUIP = 200;
	private static final int LOCALE = 300;

	/**
	 * Set to this in initUI and passed to getUnameByEquip when the EQUIP message is handled.
	 */
	NetListener equipListener;
	/**
	 * Account sent on login. Within this class it is set from the last login record, a dropdown
	 * pick, the file accounts or an UPDATE message, and cleared when that account is removed from
	 * the list.
	 */
	String mCurrentAccount = "";
	String mPwd = "";
	/**
	 * Filled by showLastLoginHistory from the stored last-login record; any field the record lacks
	 * stays "".
	 */
	private String lastAccount = "";
	private String lastPass = "";
	private String lastUid = "";
	private String lastToken = "";
	// sd卡拿账号信息
	List<AccountBean> sdAccountBean = new ArrayList<AccountBean>();
	// 用户协议
	private ImageView mCheckXieyi;
	/**
	 * Agreement checkbox state; it starts checked, and login is refused while it is false.
	 */
	private boolean check = true;

	public XYLoginHolder(Context context) {
		super(context);
	}

	@Override
	public void fillViewHolder(ViewGroup parent) {
		mParentView = parent;
		// Inflated with a null root, so the MATCH_PARENT params passed to addView decide its size.
		mMyView = mInflater.inflate(
				ResourceUtils.getResourceId(getContext(), "layout",
						"xy_holder_login"), null);
		ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mParentView.addView(mMyView, lp1);
		initUI();
	}

	@Override
	protected void initUI() {
		// Clears the stored phone, role id and sid each time the screen is built.
		PreferenceUtils.setPhone(getContext(), "");
		PreferenceUtils.setRole_id(BaseAnchorImpl.sAppContext, "");
		PreferenceUtils.setSid(BaseAnchorImpl.sAppContext, "");

		equipListener = this;
		AccountManager.getInstance().sendUpgradeEvent();

		mEditAccount = (AutoCompleteTextView) mMyView
				.findViewById(ResourceUtils.getResourceId(getContext(), "id",
						"login_holer_account_edit"));
		mBtnLogin = (TextView) mMyView.findViewById(ResourceUtils.getResourceId(
				getContext(), "id", "login_holder_login_btn"));
		mImgDrop = (ImageView) mMyView.findViewById(ResourceUtils.getResourceId(
						getContext(), "id", "login_holder_drop_iv"));
		
		mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "other_login_way_tv")).setOnClickListener(this);
		
		mCheckXieyi = (ImageView)mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_check_xieyi_iv"));
		mCheckXieyi.setOnClickListener(this);
		mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_xieyi_tv")).setOnClickListener(this);
		
		mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_yinsi_tv")).setOnClickListener(this);
		
		mBtnOneKeyRegin = (Button) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "login_holder_one_key_lregin_btn"));
		mBtnOneKeyRegin.setOnClickListener(this);
		mBtnPhoneRegin = mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "login_holder_phone_regin_btn"));
		mBtnPhoneRegin.setOnClickListener(this);
		mTvForgetPwd = (TextView) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "login_holder_forget_pwd_tv"));
		mTvForgetPwd.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mImgDrop.setOnClickListener(this);
		// Must follow the lookup of mEditAccount, since it writes into that field.
		showLastLoginHistory();
		// updateDrop does the same work as the drop icon branch in onClick; onClearCurrentAccount
		// handles removal of an account from the list.
		mArrayAdapteruser = new AccountAdapter(getContext(),
				new AccountAdapterCallback() {

					@Override
					public void updateDrop() {
						if (mIsShowDropDown) {
							mArrayAdapteruser.setAccounts(mUsrMgr.getAccountNames(),
									SHOW_LIST_ITEM_POS);
							mEditAccount.dismissDropDown();
							mImgDrop.setImageDrawable(getContext()
									.getResources()
									.getDrawable(
											ResourceUtils.getResourceId(getContext(), "drawable", "com_xy_xylogin_dropdown")));
							mIsShowDropDown = false;
						} else {
							mEditAccount.showDropDown();
							mImgDrop.setImageDrawable(getContext()
									.getResources()
									.getDrawable(
											ResourceUtils.getResourceId(getContext(), "drawable", "com_xy_xylogin_dropup")));
							mIsShowDropDown = true;
						}
					}

					@Override
					public void onClearCurrentAccount(String accountTobeRemove) {
						// Clears the field only when the removed account is the one shown, while
						// the remembered record is cleared in either case if it names that
						// account.
						if (TextUtils.equals(mCurrentAccount, accountTobeRemove)) {
							mCurrentAccount="";
							mEditAccount.setText("");
						}
						delLastLoginHistory(accountTobeRemove);
					}
				});
		
		mArrayAdapteruser.setAccounts(mUsrMgr.getAccountNames(),
				SHOW_LIST_ITEM_POS);
		mEditAccount.setAdapter(mArrayAdapteruser);
		mEditAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the AccountManager name list, and that name keys the
				// accounts map, so this relies on the adapter listing names in the same order; a
				// name missing from the map throws a NullPointerException.
				List<String> accounts = AccountManager.getInstance()
						.getAccountNames();
				Map<String, AccountBean> accountBeans = AccountManager
						.getInstance().getAccounts();
				String account = accountBeans.get(accounts.get(position))
						.getUsername();
				mCurrentAccount = account;
				mEditAccount.setText(StringUtils.formatAccount(account));
				mPwd = accountBeans.get(accounts.get(position)).getPassword();
				mEditAccount.setSelection(account.length());
				mImgDrop.setImageDrawable(getContext().getResources()
						.getDrawable(ResourceUtils.getResourceId(getContext(), "drawable", "com_xy_xylogin_dropdown")));
				mIsShowDropDown = false;
			}
		});

		// A non-empty file list leads to LOCALE; an empty one leads to EQUIP and the server
		// lookup. Both are posted to uiHandler, so view changes run on the handler's thread
		// whatever thread the callback uses.
		AccountFileUtils.getAccounts(new AccountListCallback() {

			@Override
			public void callback(List<AccountBean> sdAccount) {
				if (sdAccount.size() > 0) {
					sdAccountBean = sdAccount;
					Message msg = new Message();
					msg.what = LOCALE;
					msg.obj = null;
					uiHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = EQUIP;
					msg.obj = null;
					uiHandler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * Handler(Callback) binds to the Looper of the thread that creates this holder, since the
	 * field is set at construction. Every case returns false.
	 */
	public Handler uiHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				// Any exception, such as a null or non-AccountBean obj, is caught and ignored,
				// leaving the field unchanged.
				try {
					AccountBean accountBean = (AccountBean) msg.obj;
					mCurrentAccount = accountBean.getUsername();
					mEditAccount.setText(StringUtils.formatAccount(accountBean
							.getUsername()));
					mPwd = accountBean.getPassword();
					mEditAccount.dismissDropDown();
				} catch (Exception e) {

				}
				break;
			case EQUIP:
				// Without a network only a toast is shown; the lookup is not retried here.
				if (!NetworkUtils.isNetworkAvailable(getContext())) {
					ToastUtils.showShortToast(getContext(), "请先连接网络");
					return false;
				} else {
					AccountManager.getInstance().getUnameByEquip(equipListener);
				}
				break;
			case LOCALE:
				if (sdAccountBean != null && sdAccountBean.size() > 0) {
					// The first file account fills the field. Accounts that AccountManager does
					// not list yet are added with addAccount, and then the list is refreshed.
					mCurrentAccount = sdAccountBean.get(0).getUsername();
					mEditAccount.setText(StringUtils
							.formatAccount(sdAccountBean.get(0).getUsername()));
					mPwd = sdAccountBean.get(0).getPassword();
					mEditAccount.dismissDropDown();
					List<String> accounts = AccountManager.getInstance()
							.getAccountNames();
					for (int j = 0; j < sdAccountBean.size(); j++) {
						if (!accounts
								.contains(sdAccountBean.get(j).getUsername()))
							AccountManager.getInstance().addAccount(
									sdAccountBean.get(j));
					}
					mArrayAdapteruser.setAccounts(mUsrMgr.getAccountNames(),SHOW_LIST_ITEM_POS);
				}
				break;
			}

			return false;
		}
	});

	/**
	 * 删除历史登录记录
	 */
	final void delLastLoginHistory(String accountTobeRemove) {
		// The record joins fields with "&#&", and the first field is the account. For
		// "user1&#&pw&#&42", datas[0] is "user1", so removing "user1" stores "".
		String saveAccount = PreferenceUtils.getLastUserLogin(getContext());
		if (!TextUtils.isEmpty(saveAccount)) {
			String[] datas = saveAccount.split("&#&");
			if (datas != null && datas.length > 0
					&& TextUtils.equals(accountTobeRemove, datas[0])) {
				PreferenceUtils.setLastUserLogin(
						BaseAnchorImpl.sAppContext, "");
			}
		}
	}

	@Override
	public void updateViewHolder(Message msg) {
	}

	public void showLastLoginHistory() {
		try {
			String thisuser = PreferenceUtils.
					getLastUserLogin(getContext());

			// The split fills fields in order: "user1&#&pw" gives length 2, setting account and
			// password while uid and token stay "". Five or more fields set none, and an empty
			// record gives one empty field; in both cases lastAccount stays "" and the method
			// returns. Exceptions are printed and ignored.
			String[] s = thisuser.split("&#&");
			if (s.length == 4) {
				lastAccount = s[0];
				lastPass = s[1];
				lastUid = s[2];
				lastToken = s[3];
			} else if (s.length == 3) {
				lastAccount = s[0];
				lastPass = s[1];
				lastUid = s[2];
			} else if (s.length == 2) {
				lastAccount = s[0];
				lastPass = s[1];
			} else if (s.length == 1) {
				lastAccount = s[0];
			}

			// The literal text "null" is also treated as no account.
			if ("".equals(lastAccount) || "null".equals(lastAccount))
				return;

			mCurrentAccount = lastAccount;
			mEditAccount.setText(StringUtils.formatAccount(lastAccount));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view's id with an id resolved by name at click time.
		if (v.getId() == ResourceUtils.getResourceId(getContext(), "id", "login_holder_login_btn")) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return;
			}
			if (TextUtils.isEmpty(mCurrentAccount)) {
				ToastUtils.showShortToast(getContext(), "账号不能为空");
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return;
			}
			if (!check) {
				ToastUtils.showShortToast(getContext(), "请勾选MG游戏用户协议");
				return;
			}
			// A match with the remembered account sends the remembered password, uid and token.
			// Otherwise mPwd is sent with empty uid and token. onSuccess uses the same test to
			// pick the password for handleLoginResponse.
			if (TextUtils.equals(mCurrentAccount, lastAccount)) {
				AccountManager.getInstance().loginWithAccount(this, lastAccount,
						lastPass, lastUid, lastToken);
			} else {
				AccountManager.getInstance().loginWithAccount(this,
						mCurrentAccount, mPwd, "", "");
			}

		} else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id","login_holder_one_key_lregin_btn")) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return;
			} else {
				// A quick-login setting of 0 opens one-key registration; any other value opens
				// phone registration.
				if(PreferenceUtils.isQuickLoginOpen(getContext())==0){
					EventBus.getDefault().post(
							Event.CreateEvent(EventEnum.VIEW_ONE_KEY_REGIN));
				}else{
					EventBus.getDefault().post(
							Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN));
				}
				
			}
		} else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id",
				"login_holder_phone_regin_btn")) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return;
			} else {
				EventBus.getDefault().post(
						Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN));
			}

		} else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id",
				"login_holder_forget_pwd_tv")) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return;
			} else {
				Event event = Event.CreateEvent(EventEnum.VIEW_FIND_PWD_GET_CODE);
				// The "state" value of "1" travels with the event to its receiver.
				event.params.put("state", "1");
				EventBus.getDefault().post(event);
			}

		} else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id", "login_holder_drop_iv")) {

			// On closing, the adapter list is refreshed from mUsrMgr before the dropdown is
			// dismissed, so it shows current names next time.
			if (mIsShowDropDown) {
				mArrayAdapteruser.setAccounts(mUsrMgr.getAccountNames(),
						SHOW_LIST_ITEM_POS);
				mEditAccount.dismissDropDown();
				mImgDrop.setImageDrawable(getContext()
						.getResources()
						.getDrawable(
								ResourceUtils.getResourceId(getContext(), "drawable", "com_xy_xylogin_dropdown")));
				mIsShowDropDown = false;
			} else {
				mEditAccount.showDropDown();
				mImgDrop.setImageDrawable(getContext()
						.getResources()
						.getDrawable(
								ResourceUtils.getResourceId(getContext(), "drawable", "com_xy_xylogin_dropup")));
				mIsShowDropDown = true;
			}
		} else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id", "other_login_way_tv")) {//切换其他登录方式
			EventBus.getDefault().post(
					Event.CreateEvent(EventEnum.EVENT_OTHER_WAY));
		} else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_check_xieyi_iv")) {
			// Toggles the flag and swaps the checkbox image; the login branch reads the flag.
			if (check) {
				check = false;
				mCheckXieyi
						.setImageResource(ResourceUtils
								.getResourceId(getContext(),
										"drawable",
										"mg_register_protocol_unchecked"));
			} else {
				check = true;
				mCheckXieyi
						.setImageResource(ResourceUtils
								.getResourceId(getContext(),
										"drawable",
										"mg_register_protocol_checked"));
			}
		} else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_xieyi_tv")) {

			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return;
			} else {

				ProtocolActivity.start(
						getContext(),
						AccountManager
								.getInstance()
								.getProtocolUrl());

			}

		} else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_yinsi_tv")) {
			// The privacy link opens without a network check, unlike the agreement link.
			ProtocolActivity.start(getContext(),
					AccountManager.getInstance().getPrivacyUrl());
		}
	}

	@Override
	public void onSuccess(NetWorkAction task, ResponseBean response) {
		switch (task) {
		case EVENT_ACCOUNT_LOGIN:
			// Code 0 means success. Any other code posts EVENT_MG_LOGIN with the account and
			// toasts the server message; concatenating "" shows "null" when the message is null.
			if (response.getCode() == 0) {// 返回成功
				if (TextUtils.equals(mCurrentAccount, lastAccount)) {
					AccountManager.getInstance().handleLoginResponse(response,
							lastPass, lastAccount);
				} else {
					AccountManager.getInstance().handleLoginResponse(response, mPwd,
							mCurrentAccount);

				}

				// The dropdown list is refreshed after the response has been handled.
				AccountManager.getInstance().fetchResourceId(getContext());
				mArrayAdapteruser.setAccounts(mUsrMgr.getAccountNames(),
						SHOW_LIST_ITEM_POS);

			} else {// 返回错误
				Event event = Event.CreateEvent(EventEnum.EVENT_MG_LOGIN);
				event.params.put("account", mCurrentAccount);
				EventBus.getDefault().post(event);
				ToastUtils.showShortToast(getContext(), response.getMsg() + "");
			}
			break;
		case EVENT_GET_UNAME_BY_EQUIP:
			if (response.getCode() == 0) {
				try {
					// The data is read as a JSON array of objects, each with a "username". Names
					// already in sdAccountBean are skipped, and new ones are appended as beans
					// with only the username filled. For a list holding a and a response of a and
					// b, only b is appended. A JSONException ends parsing and keeps the names
					// added so far.
					JSONArray jsonarray = new JSONArray(response.getData().toString());
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject item = (JSONObject) jsonarray.get(i);
						boolean isNew = true;
						for (int j = 0; j < sdAccountBean.size(); j++) {
							if (sdAccountBean
									.get(j)
									.getUsername()
									.equals(item.getString("username"))) {
								isNew = false;
								break;
							}
						}
						if (isNew) {
							AccountBean accountBean = new AccountBean("",
									"", "", "", item.getString("username"));
							sdAccountBean.add(accountBean);
						}
					}
				} catch (JSONException e) {
				}
			}
			// Runs even when the lookup failed, using whatever is in sdAccountBean. The first bean
			// fills the field through UPDATE, and every bean is added with addAccount.
			try {

				for (int i = 0; i < sdAccountBean.size(); i++) {
					AccountBean xyBean = sdAccountBean.get(i);
					// Only the first bean is sent as UPDATE. The message is queued, so the field
					// is filled when the handler processes it, not inside this loop.
					if (i == 0) {
						Message msg = new Message();
						msg.what = UPDATE;
						msg.obj = xyBean;
						uiHandler.sendMessage(msg);
						mIsShowDropDown = false;

					}
					AccountManager.getInstance().addAccount(xyBean);
				}
				List<String> localUserNames = AccountManager.getInstance()
						.getAccountNames();
				mArrayAdapteruser.setAccounts(localUserNames,
						SHOW_LIST_ITEM_POS);
			} catch (Exception e) {

			}
			break;
		}
	}

}
