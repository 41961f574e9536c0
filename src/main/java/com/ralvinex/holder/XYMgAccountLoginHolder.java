/*
 * Runs an account-and-password login panel: it inflates its layout into the parent, fills the
 * inputs from the last login kept in preferences, and loads saved accounts from a file. When that
 * file yields none, it asks the server for usernames linked to the device. File and server results
 * pass through uiHandler and onSuccess into AccountManager, which also feeds the dropdown adapter.
 * The login button checks the inputs and calls AccountManager.login with this holder as listener;
 * the reply comes back to onSuccess, which reads the pwd and mCurrentAccount captured at click
 * time. The other buttons post EventBus events to switch panels or open protocol pages.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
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

/**
 * Besides handling clicks, the holder is used as a NetListener, since initUI stores it in
 * equipListener and onSuccess receives both the login reply and the device-username reply.
 */
public class XYMgAccountLoginHolder extends XYLayoutHolder implements
		View.OnClickListener {

	private ImageView mImageEye;
	private TextView mRegisterTv;
	private ImageView mQuickRegIv;

	public XYMgAccountLoginHolder(Context context) {
		super(context);
	}
	
	/**
	 * Holds the account name that is sent to login, which can differ from the field's text because
	 * the field shows StringUtils.formatAccount of the name.
	 */
	AutoCompleteTextView mAccount;
	EditText mPwd;
	/**
	 * Passed as the second argument every time the adapter's account list is reset, so all
	 * refreshes use the same value.
	 */
	private static final int SHOW_LIST_ITEM_POS = 1;
	String mCurrentAccount = "";
	/**
	 * Written in onClick just before login and read in onSuccess, so the response handler gets the
	 * password of the most recent attempt.
	 */
	private String pwd = "";

	private boolean isVisible = false;

	/**
	 * What codes for uiHandler: UPDATE fills the inputs from the AccountBean in obj, EQUIP asks
	 * the server for device-linked usernames, LOCALE merges sdAccountBean into AccountManager.
	 */
	private static final int UPDATE = 100;
	private static final int EQUIP = 200;
	private static final int LOCALE = 300;


    AccountAdapter mArrayAdapteruser;

    /**
     * Tracks whether the account dropdown is open; the drop icon, the adapter's updateDrop and
     * item selection all flip or reset it, and it picks the up or down arrow drawable.
     */
    boolean mIsShowDropDown = false;
    ImageView mImgDrop;

    /**
     * Starts as an empty list rather than null, so onSuccess can loop over it even if the file
     * callback has not replaced it yet; the file result replaces it and server usernames are
     * appended to it.
     */
    List<AccountBean> sdAccountBean = new ArrayList<AccountBean>();

    /**
     * Set to this in initUI so the anonymous handler callback, where this means the callback, can
     * still pass the holder to getUnameByEquip.
     */
    NetListener equipListener;

	/**
	 * 填充Holder布局
	 * 
	 * @param parentView
	 */
	@Override
	public void fillViewHolder(ViewGroup parentView) {
		this.mParentView = parentView;
		// Inflated without a root, then attached below with explicit params (wrap-content width,
		// match-parent height); initUI must run after this because every view lookup goes through
		// mMyView.
		mMyView = mInflater.inflate(ResourceUtils.getResId(getContext(), "layout", "xy_mg_account_login"), null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.mParentView.addView(mMyView, params);
		initUI();
	}
	
	@Override
	protected void initUI() {
		equipListener = this;

		// 返回按钮
		mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "iv_back")).setOnClickListener(this);
		// 切换到“立即注册” / 手机号登录按钮
		mRegisterTv = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "register_tv"));
		mQuickRegIv = (ImageView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "mg_reg_icon_iv"));

		mRegisterTv.setOnClickListener(this);
		// The same getAccountRegOpen check chooses the target in onClick, so the label and the action
		// stay matched.
		if (PreferenceUtils.getAccountRegOpen(getContext()) == 0) {
			mRegisterTv.setText("立即注册");
			mQuickRegIv.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "mg_quick_register"));
		} else {
			mRegisterTv.setText("手机号登录");
			mQuickRegIv.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "mg_phone_reg"));
		}
		// 忘记密码
		mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "find_pwd_tv")).setOnClickListener(this);

		// 是否显示密码
		mImageEye = (ImageView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "hide_show_pwd_iv"));

		// 帐号/密码
		mAccount = (AutoCompleteTextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "xy_reg_account_et"));
		mPwd = (EditText) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "xy_reg_pwd_et"));

		// 登录按钮
		mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "reg_next_tv")).setOnClickListener(this);



        // The checkbox state lives in check, which starts true, so login is allowed until the user
        // taps the box off.
        mCheckXieyi = (ImageView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "onekeyregin_holder_check_xieyi_iv"));
        mCheckXieyi.setOnClickListener(this);

        mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "onekeyregin_holder_xieyi_tv")).setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "onekeyregin_holder_yinsi_tv")).setOnClickListener(this);
		// 设置明 / 暗文密码
		mImageEye.setOnClickListener(this);

        mImgDrop = (ImageView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "login_holder_drop_iv"));
        mImgDrop.setOnClickListener(this);
		
		//显示登录历史
		showLastLoginHistory();

        // The callback's two hooks: a deleted account that equals mCurrentAccount also empties
        // both inputs, and any deleted name is passed to delLastLoginHistory so a matching
        // last-login record is dropped; updateDrop repeats the drop-icon branch of onClick.
        mArrayAdapteruser =  new AccountAdapter(getContext(), new AccountAdapterCallback() {
            @Override
            public void onClearCurrentAccount(String username) {
                if (TextUtils.equals(mCurrentAccount, username)) {
                    mCurrentAccount = "";
                    mAccount.setText("");
                    mPwd.setText("");
                }
                delLastLoginHistory(username);
            }
            @Override
            public void updateDrop() {
                if (mIsShowDropDown) {
                    // The names are reloaded before the list closes, so the next open shows
                    // whatever AccountManager now holds.
                    mArrayAdapteruser.setAccounts(mUsrMgr.getAccountNames(),SHOW_LIST_ITEM_POS);
                    mAccount.dismissDropDown();
                    mImgDrop.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getResId(getContext(), "drawable", "com_xy_xylogin_dropdown")));
                    mIsShowDropDown = false;
                } else {
                    mAccount.showDropDown();
                    mImgDrop.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getResId(getContext(), "drawable", "com_xy_xylogin_dropup")));
                    mIsShowDropDown = true;
                }
            }
        });
        mArrayAdapteruser.setAccounts(mUsrMgr.getAccountNames(),SHOW_LIST_ITEM_POS);
        mAccount.setAdapter(mArrayAdapteruser);
        mAccount.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes AccountManager's name list, which relies on the
                // adapter showing names in that same order; e.g. position 1 takes the second name
                // and the map gives its bean's username and password.
                List<String> accountNames = AccountManager.getInstance().getAccountNames();
                Map<String, AccountBean> aMap = AccountManager.getInstance().getAccounts();

                String currentUserName = aMap.get( accountNames.get(position) ).getUsername();
                mCurrentAccount = currentUserName;
                mAccount.setText(StringUtils.formatAccount(currentUserName));
                mPwd.setText( aMap.get( accountNames.get(position) ).getPassword() );
                mAccount.setSelection(currentUserName.length());

                mImgDrop.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getResId(getContext(), "drawable", "com_xy_xylogin_dropdown")));
                mIsShowDropDown = false;
            }

        });

        // The file result is handed to uiHandler by message instead of being handled here, so the
        // merge or server request runs on the handler's looper. A non-empty list leads to LOCALE
        // and an empty one to EQUIP.
        AccountFileUtils.getAccounts(new AccountListCallback() {
            @Override
            public void callback(List<AccountBean> accounts) {

                if (accounts.size() > 0) {
                    sdAccountBean = accounts;
                    Message msg = new Message();
                    msg.what = LOCALE;
                    msg.obj = null;
                    uiHandler.sendMessage(msg);
                } else {
                    //请求服务器上数据
                    Message msg = new Message();
                    msg.what = EQUIP;
                    msg.obj = null;
                    uiHandler.sendMessage(msg);
                }
            }
        });

	}


	/**
	 * Created with the Handler(Callback) constructor during field initialization, so it uses the
	 * looper of the thread that constructs the holder.
	 */
	public Handler uiHandler = new Handler(new Handler.Callback(){


        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case UPDATE: {
                    try {
                        // A non-AccountBean or null obj throws here; the catch leaves the inputs
                        // as they were.
                        AccountBean aBean = (AccountBean) msg.obj;
                        mCurrentAccount = aBean.getUsername();
                        mAccount.setText(StringUtils.formatAccount(aBean.getUsername()));
                        mPwd.setText( aBean.getPassword() );
                        mAccount.dismissDropDown();
                    } catch (Exception e) {
                    }

                }
                break;
                case EQUIP:
                    // Without a network the request is skipped after a toast; otherwise the reply
                    // reaches onSuccess as EVENT_GET_UNAME_BY_EQUIP.
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        ToastUtils.showShortToast(getContext(), "请先连接网络");
                        return false;
                    }
                    AccountManager.getInstance().getUnameByEquip(equipListener);
                    break;
                case LOCALE:
                    if (sdAccountBean == null || sdAccountBean.size() <= 0) {
                        return false;
                    }

                    List<String> userNames = AccountManager.getInstance().getAccountNames();

                    // Names already known to AccountManager are skipped, so each stored account is
                    // added once.
                    for(int i=0; i< sdAccountBean.size(); i++){
                        if( !userNames.contains( sdAccountBean.get(i).getUsername() ) ){
                            AccountManager.getInstance().addAccount(sdAccountBean.get(i));
                        }
                    }

                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });
	
	/**
	 * 更新布局显示界面
	 * 
	 * @param msg
	 */
	@Override
	public void updateViewHolder(Message msg) {

	}

	/**
	 * Sets a new account name, shown formatted, and clears the password so an old one is not
	 * submitted with it.
	 */
	public void updateAccount(String strAccount) {
		mCurrentAccount = strAccount;
		mAccount.setText(StringUtils.formatAccount(strAccount));
		mPwd.setText("");
	}
	
	/**
	 * 显示上次登录账号和密码
	 */
	public void showLastLoginHistory(){
		try {			
			String lastLogin = PreferenceUtils.getLastUserLogin(getContext());
			String username = "";
			String password = "";
			// The stored record is split on the separator: with 2 to 4 parts, the first two are
			// username and password, one part gives only a username, and five or more leave both
			// empty. E.g. "user1&#&secret&#&x" has 3 parts and yields user1 and secret;
			// String.split drops trailing empty parts, so "user1&#&" has 1 part.
			String[] split = lastLogin.split("&#&");
			if (split.length == 4) {
				username = split[0];
				password = split[1];
			}
			else if (split.length == 3) {
				username = split[0];
				password = split[1];
			}
			else if (split.length == 2) {
				username = split[0];
				password = split[1];
			}
			else if (split.length == 1) {
				username = split[0];
			}

			if (!TextUtils.isEmpty(username)) {
				mCurrentAccount = username;
				mAccount.setText(StringUtils.formatAccount(username));
			}
			if (TextUtils.isEmpty(password)) {
				return;
			}
			mPwd.setText(password);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除上次登录账号和密码
	 */
	final void delLastLoginHistory(String username){
		String lastLogin = PreferenceUtils.getLastUserLogin(getContext());
		if (TextUtils.isEmpty(lastLogin)) {
			return;
		}
		String[] split = lastLogin.split("&#&");
		if (split == null || split.length <= 0) {
			return;
		}

		// Only the username segment is compared, and a match clears the whole record through the
		// application context.
		if (TextUtils.equals(username, split[0])) {
			PreferenceUtils.setLastUserLogin(BaseAnchorImpl.sAppContext, "");
		}
	}

	@Override
	public void onSuccess(NetWorkAction actionId, ResponseBean responseBean) {
		//调用登陆数据处理方法
		switch (actionId) {

			case EVENT_LOGIN: {
				// A code of 0 counts as success: the response, the captured password and account
				// name go to handleLoginResponse, then resource ids are fetched; any other code
				// only shows the server message.
				if (responseBean.getCode() == 0) {
					//登录解析
					AccountManager.getInstance().handleLoginResponse(responseBean, pwd, mCurrentAccount);
					//获取资源
					AccountManager.getInstance().fetchResourceId(getContext());
				} else {
					ToastUtils.showShortToast(getContext(), "" + responseBean.getMessage());
				}
				break;
			}

			case EVENT_GET_UNAME_BY_EQUIP: {
				JSONArray jsonArray = null;
				JSONObject jsonObj = null;
				if (responseBean.getCode() == 0) {
					try {
						// The data is read as a JSON array of objects with a "username" key. Names
						// not already in sdAccountBean by exact match are appended as beans with
						// empty other fields. A JSONException stops the parse, but entries added
						// before it stay.
						jsonArray = new JSONArray(responseBean.getData().toString());

						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObj = (JSONObject) jsonArray.get(i);

							boolean isNew = true;
							for (int j = 0; j < sdAccountBean.size(); j++) {
								if (sdAccountBean.get(j).getUsername().equals(jsonObj.getString("username"))) {
									isNew = false;
									break;
								}
							}
							if (isNew) {
								AccountBean aBean = new AccountBean("", "", "", "", jsonObj.getString("username"));
								sdAccountBean.add(aBean);
							}
						}

					} catch (JSONException e) {

					}
				}
				// This loop runs whatever the response code, so a failed request still pushes the
				// file accounts into AccountManager.
				try {
					for (int i = 0; i < sdAccountBean.size(); i++) {
						AccountBean aBean = sdAccountBean.get(i);
						// Only the first account fills the input fields, through UPDATE. Every
						// account, including the first, is added with addAccount. The dropdown is
						// then refreshed from AccountManager.
						if (i == 0) {
							// The UPDATE message is queued rather than applied here, so the inputs
							// fill when uiHandler processes it.
							Message msg = new Message();
							msg.what = UPDATE;
							msg.obj = aBean;
							uiHandler.sendMessage(msg);

							mIsShowDropDown = false;
						}
						AccountManager.getInstance().addAccount(aBean);
					}

					List<String> accountNames = AccountManager.getInstance().getAccountNames();

					// The adapter is reset from AccountManager, which by now includes every bean
					// added in the loop above.
					mArrayAdapteruser.setAccounts(accountNames,SHOW_LIST_ITEM_POS);

				} catch (Exception e) {

				}
				break;
			}

		}

	}

    private ImageView mCheckXieyi;
    private boolean check = true;

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked id with an id looked up by name at click time, because
		// the ids are resolved by name and are not constants.
		int viewId = v.getId();
		//注册或手机登录
		if (viewId == ResourceUtils.getResId(getContext(), "id", "register_tv")) {
			// Same preference check as in initUI, so the action matches the label shown there.
			if (PreferenceUtils.getAccountRegOpen(getContext()) == 0) {
				EventBus.getDefault().post(Event.CreateEvent(EventEnum.EVENT_MG_REGISTER));
			} else {
				Event event = Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN);
				event.params.put("state", "accout_login");
				EventBus.getDefault().post(event);
			}
		}
		//登录
		else if (viewId == ResourceUtils.getResId(getContext(), "id", "reg_next_tv")) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				ToastUtils.showShortToast(getContext(), "请先连接网络");
				return;
			}

			// The checks run in order: network, non-empty text, choice of account name, password,
			// then agreement; the first failure shows a toast and stops.
			String accountText = mAccount.getText().toString().trim();
            if (TextUtils.isEmpty(accountText)) {
				ToastUtils.showShortToast(getContext(), "请输入账号");
                return;
            }
            // 带*号的是掩码显示的账号，此时沿用已记录的账号
            if (!accountText.contains("*")) {
                mCurrentAccount = accountText;
            }
            pwd = mPwd.getText().toString().trim();

			// Catches starred text when no name was recorded, e.g. after the current account was
			// deleted from the dropdown.
			if (TextUtils.isEmpty(mCurrentAccount)) {
				ToastUtils.showShortToast(getContext(), "请输入账号");
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.showShortToast(getContext(), "请输入密码");
				return;
			}
            if(!check){
                ToastUtils.showShortToast(getContext(), "请勾选MG游戏用户协议");
                return;
            }

			// The reply returns to onSuccess as EVENT_LOGIN, where pwd and mCurrentAccount are
			// read again.
			AccountManager.getInstance().login(this, mCurrentAccount, pwd);
		}
		//关闭
		else if (viewId == ResourceUtils.getResId(getContext(), "id", "iv_back")) {
			EventBus.getDefault().post(Event.CreateEvent(EventEnum.EVENT_OTHER_WAY));
		}
		//找回密码
		else if (viewId == ResourceUtils.getResId(getContext(), "id", "find_pwd_tv")) {
			Event event = Event.CreateEvent(EventEnum.VIEW_FIND_PWD_GET_CODE);
			event.params.put("state", "2");
			EventBus.getDefault().post(event);
		}
		//明暗文切换
		else if (viewId == ResourceUtils.getResId(getContext(), "id", "hide_show_pwd_iv")) {
			// Each tap flips isVisible and swaps the input type between hidden and visible
			// password, both within the text class, with a matching eye drawable.
			if (isVisible) { //隐藏
				isVisible = false;
				mImageEye.setBackgroundResource(ResourceUtils.getResId(getContext(), "drawable", "mg_login_eye_close"));
				mPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			} else {
				isVisible = true;
				mImageEye.setBackgroundResource(ResourceUtils.getResId(getContext(), "drawable", "mg_login_eye_open"));
				mPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
		} else if (viewId == ResourceUtils.getResId(getContext(), "id", "login_holder_drop_iv")) {
            // Same toggle as the adapter's updateDrop, so the icon and the adapter hook keep
            // mIsShowDropDown consistent.
            if (mIsShowDropDown) {
                mArrayAdapteruser.setAccounts(mUsrMgr.getAccountNames(),SHOW_LIST_ITEM_POS);
                mAccount.dismissDropDown();
                mImgDrop.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getResId(getContext(), "drawable", "com_xy_xylogin_dropdown")));
                mIsShowDropDown = false;
            } else {
                mAccount.showDropDown();
                mImgDrop.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getResId(getContext(), "drawable", "com_xy_xylogin_dropup")));
                mIsShowDropDown = true;
            }
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "onekeyregin_holder_check_xieyi_iv")) {
            // Flips check and its drawable; the login branch refuses to proceed while check is
            // false.
            if (check) {
                check = false;
                mCheckXieyi.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "mg_register_protocol_unchecked"));
            } else {
                check = true;
                mCheckXieyi.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "mg_register_protocol_checked"));
            }
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "onekeyregin_holder_xieyi_tv")) {
            // Only the protocol link needs a network check; the privacy link below opens its page
            // without one.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showShortToast(getContext(), "请先连接网络");
                return;
            }
            ProtocolActivity.start(getContext(), AccountManager.getInstance().getProtocolUrl());
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "onekeyregin_holder_yinsi_tv")) {
            ProtocolActivity.start(getContext(), AccountManager.getInstance().getPrivacyUrl());
        }

	}
}
