/*
 * Drives the verification-code screen that follows phone entry, in login mode (state "1") or
 * register mode (any other state). setRegMobile must be called first to store the phone and state,
 * which choose the button text, whether the agreement row shows, and which code, login or register
 * request a click sends, with this holder passed in each time. onSuccess reacts to the results: a
 * good code request starts a 60-second resend countdown, a registration logs in with a generated
 * six-digit password, and a login looks up a saved password. Each successful login or registration
 * is handed to AccountManager.handleLoginResponse and then fetchResourceId, either directly or
 * later from uiHandler.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luy.event.Event;
import de.greenrobot.event.EventBus;
import com.luy.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.AccountBean;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.ui.ProtocolActivity;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.AccountListCallback;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class XYPhoneReginSecurityCodeHolder extends XYLayoutHolder
        implements OnClickListener {

    private EditText mEtCode;
    TextView mTvGetCode;
    private TextView mTvLogin;
    String mPhone = "";
    /**
     * Whether the agreement box is ticked; starts true, flips on each tap of the check image, and
     * only blocks the submit button in register mode.
     */
    private boolean check = true;
    private ImageView mCheckXieyi;
    /**
     * Row holding the registration rules; setRegMobile hides it in login mode and shows it
     * otherwise.
     */
    private LinearLayout mRegisterRule;

    public XYPhoneReginSecurityCodeHolder(Context context) {
        super(context);
    }

    @Override
    public void fillViewHolder(ViewGroup parentView) {
        mParentView = parentView;
        // Resources are found by name through ResourceUtils at runtime; the layout is attached
        // full-size to the parent, and initUI must run after inflation because it looks up views
        // inside mMyView.
        mMyView = mInflater.inflate(ResourceUtils.getResId(
                getContext(), "layout", "xy_holder_phone_regin_security_code"), null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mParentView.addView(mMyView, params);
        initUI();
    }

    @Override
    protected void initUI() {

        mTvGetCode = (TextView) mMyView.findViewById(ResourceUtils.getResId(
                getContext(), "id", "reg_mobile_code_tv"));
        mEtCode = (EditText) mMyView.findViewById(ResourceUtils.getResId(
                getContext(), "id", "xy_reg_mobile_et"));
        mTvLogin = (TextView) mMyView.findViewById(ResourceUtils.getResId(
                getContext(), "id", "reg_next_tv"));
        mTvLogin.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResId(
                getContext(), "id", "iv_back")).setOnClickListener(this);
        mCheckXieyi = (ImageView) mMyView.findViewById(ResourceUtils.getResId(
                getContext(), "id", "onekeyregin_holder_check_xieyi_iv"));
        mCheckXieyi.setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResId(
                getContext(), "id", "onekeyregin_holder_xieyi_tv")).setOnClickListener(this);

        mRegisterRule=(LinearLayout)mMyView.findViewById(ResourceUtils.getResId(getContext(),"id","ll_register"));

    }

    @Override
    public void updateViewHolder(Message msg) {
    }

    /**
     * Disables the get-code button for 60 seconds, updating its label once a second, then
     * re-enables it with a retry label; it is called only after a code request succeeds, so the
     * disabled button blocks repeat requests during the countdown.
     */
    public void showTimer() {
        mTvGetCode.setEnabled(false);
        CountDownTimer cdt = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The 100 ms offset makes the first tick, at about 60000 ms, show 59 rather than
                // 60: (60000 - 100) / 1000 = 59.
                int seconds = (int) (millisUntilFinished - 100) / 1000;
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(seconds).append("s");
                mTvGetCode.setText(stringBuffer);
            }

            @Override
            public void onFinish() {
                mTvGetCode.setText("重新获取");
                mTvGetCode.setEnabled(true);
            }
        };
        cdt.start();
    }

    /**
     * Mode flag set by setRegMobile; "1" means login, and null or any other value is treated as
     * register.
     */
    private String mState;

    public void setRegMobile(String phone, String state) {
        this.mPhone = phone;
        this.mState = state;
        if (TextUtils.equals(mState, "1")) {
            mTvLogin.setText("登录");
            mRegisterRule.setVisibility(View.GONE);
        } else {
            mTvLogin.setText("注册并登录");
            mRegisterRule.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // View ids are resolved by name on every click, so they are compared in an if/else chain
        // rather than a switch on constants.
        if (v.getId() == ResourceUtils.getResId(
                getContext(), "id", "reg_mobile_code_tv")) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.showShortToast(getContext(), "请先连接网络");
                return;
            }
            if (TextUtils.equals(mState, "1")) {
                mUsrMgr.getMobileLoginCode(this, mPhone);
            } else {
                mUsrMgr.getMobileRegCode(this, mPhone);
            }


        } else if (v.getId() == ResourceUtils.getResId(
                getContext(), "id", "reg_next_tv")) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.showShortToast(getContext(), "请先连接网络");
                return;
            }

            // Only emptiness after trimming is checked here.
            String code = mEtCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShortToast(getContext(), "请输入手机验证码");
                return;
            }

            // The agreement tick is required only when registering.
            if (!TextUtils.equals(mState, "1") && !check) {
                ToastUtils.showShortToast(getContext(), "请勾选注册协议");
                return;
            }
            if (TextUtils.equals(mState, "1")) {
                mUsrMgr.mobileLogin(this, mPhone, code);
            } else {
                // A fresh password is generated on each register tap and kept in mPwd, because the
                // EVENT_NEW_MOB_REG branch of onSuccess passes that same value to
                // handleLoginResponse.
                mPwd = getRandomPwd();
                mUsrMgr.mobileRegister(this, mPhone, mPwd, code);
            }

        } else if (v.getId() == ResourceUtils.getResId(
                getContext(), "id", "iv_back")) {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN));
        } else if (v.getId() == ResourceUtils.getResId(
                getContext(), "id", "onekeyregin_holder_check_xieyi_iv")) {
            if (check) {
                check = false;
                mCheckXieyi.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "mg_register_protocol_unchecked"));
            } else {
                check = true;
                mCheckXieyi.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "mg_register_protocol_checked"));
            }


        } else if (v.getId() == ResourceUtils.getResId(
                getContext(), "id", "onekeyregin_holder_xieyi_tv")) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.showShortToast(getContext(), "请先连接网络");
                return;
            }
            // The agreement page URL comes from AccountManager and opens in ProtocolActivity,
            // after the network check above.
            ProtocolActivity.start(getContext(), AccountManager.getInstance().getProtocolUrl());

        }

    }





    /**
     * Completes a login after the account file read in getSdPhonePass: it scans the returned list
     * for entries whose username equals mPhone, keeping the last match's password, or "" if none
     * match. Any exception, such as a null or non-list obj, falls back to logging in with an empty
     * password. mBean must already hold the login response, which the EVENT_MOB_LOGIN branch sets
     * before starting the read.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    try {
                        String localPwd = "";
                        List<AccountBean> accountInfos = (List<AccountBean>) msg.obj;
                        for (int i = 0; i < accountInfos.size(); i++) {
                            if (TextUtils.equals(mPhone, accountInfos.get(i).getUsername())) {
                                localPwd = accountInfos.get(i).getPassword();
                            }
                        }
                        AccountManager.getInstance().handleLoginResponse(mBean, localPwd, mPhone);
                        AccountManager.getInstance().fetchResourceId(getContext());
                    } catch (Exception e) {
                        AccountManager.getInstance().handleLoginResponse(mBean, "", mPhone);
                        AccountManager.getInstance().fetchResourceId(getContext());
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which this plain
            // Handler leaves empty.
            return false;
        }
    });

    private static final int UPDATE = 100;


    /**
     * 获取登录密码
     * */
    private void getSdPhonePass() {
        // The account list arrives in a callback and is forwarded as an UPDATE message, so it is
        // handled on the thread whose Looper uiHandler was bound to when this holder was built.
        AccountFileUtils.getAccounts(new AccountListCallback() {

            @Override
            public void callback(List<AccountBean> accountInfos) {
                Message msg = new Message();
                msg.what = UPDATE;
                msg.obj = accountInfos;
                uiHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Builds six decimal digits from SecureRandom, each 0 to 9 with leading zeros kept; for
     * example, the digits 0, 4, 8, 2, 1, 3 give "048213".
     */
    private String getRandomPwd() {
        String result = "";
        Random rand = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            result += rand.nextInt(10);
        }
        return result;

    }


    /**
     * Login response held while the saved password is looked up asynchronously; read by uiHandler.
     */
    ResponseBean mBean;
    private String mPwd;

    @Override
    public void onSuccess(NetWorkAction action, ResponseBean bean) {
        Map<String, AccountBean> accountInfos;
        switch (action) {
            case EVENT_NEW_MOB_REG:

                // A zero code means success in every branch; any other code shows the server
                // message in a long toast.
                if (bean.getCode() == 0) {
                    AccountManager.getInstance().handleLoginResponse(bean, mPwd, mPhone);
                    AccountManager.getInstance().fetchResourceId(getContext());
                } else {
                    ToastUtils.showLongToast(getContext(), bean.getMessage());
                }
                break;

            case EVENT_GET_MOB_CODE:
                if (bean.getCode() == 0) {
                    showTimer();
                } else {
                    ToastUtils.showLongToast(getContext(), bean.getMessage());
                }
                break;
            case EVENT_MOB_LOGIN:
                if (bean.getCode() == 0) {
                    mBean = bean;
                    // Saved accounts are keyed by phone; a missing map, a missing entry or an
                    // empty password starts the file lookup instead, and the method returns so
                    // that handleLoginResponse is called later from uiHandler rather than here.
                    accountInfos = AccountManager.getInstance().getAccounts();
                    if (accountInfos == null || accountInfos.get(mPhone) == null) {
                        getSdPhonePass();
                        return;
                    }
                    String localPwd = accountInfos.get(mPhone).getPassword();
                    if (TextUtils.isEmpty(localPwd)) {
                        getSdPhonePass();
                        return;
                    }
                    AccountManager.getInstance().handleLoginResponse(bean, localPwd, mPhone);
                    AccountManager.getInstance().fetchResourceId(getContext());
                } else {
                    ToastUtils.showLongToast(getContext(), bean.getMessage());
                }
                break;
        }
    }

}
