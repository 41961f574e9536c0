/*
 * Runs an account registration screen: fillViewHolder inflates the layout into the parent and
 * calls initUI, which wires every click target and, when online, asks AccountManager for a random
 * account to prefill. onClick validates the trimmed account and password and the agreement flag
 * before submitting a registration, and it also toggles password visibility and opens the
 * agreement and privacy pages. Both network results come back through onSuccess, which reads the
 * account and password that onClick saved and writes into the views that initUI bound.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;

import com.luy.event.Event;
import de.greenrobot.event.EventBus;
import com.luy.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.ui.ProtocolActivity;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.utils.SdkTtClient;

import org.json.JSONException;
import org.json.JSONObject;

public class XYMgReginHolder extends XYLayoutHolder implements View.OnClickListener {

    private EditText mPwd, mAccount;
    private ImageView mCheckXieyi;
    private ImageView mImageEye;
    /**
     * Starts true, so the agreement counts as accepted until the checkbox is tapped; submission is
     * blocked only while this is false.
     */
    private boolean check = true;
    /**
     * Set only in onClick on a submit attempt; onSuccess later passes these to
     * handleLoginResponse, so they always hold the values from the most recent submit.
     */
    private String account;
    private String pwd;

    /**
     * Flipped on each eye-icon tap; it chooses which input type and drawable the next tap applies.
     */
    private boolean isVisible = false;

    public XYMgReginHolder(Context context) {
        super(context);
    }


    /**
     * 处理账号注册和随机账号请求的结果
     */
    @Override
    public void onSuccess(NetWorkAction action, ResponseBean bean) {
        switch (action) {
            case EVENT_PWD_REG:
                // Success needs both code 0 and a non-empty pwd; any non-zero code, or a pwd never
                // set by a submit, falls through to a toast with the server message.
                if (bean.getCode() == 0 && !StringUtils.isEmpty(pwd)) {
                    SdkTtClient.setRegister("account");
                    //账号注册成功 直接获取资源ID保存
                    AccountManager.getInstance().handleLoginResponse(bean, pwd, account);
                    AccountManager.getInstance().fetchResourceId(getContext());
                } else {
                    ToastUtils.showLongToast(getContext(), bean.getMessage());
                }
                break;

            case EVENT_GET_RANDOM_LOGIN:
                String username = "";
                if (bean.getCode() == 0) {
                    try {
                        // The data is converted to a string and parsed again; if it is not valid
                        // JSON or lacks "username", the exception is caught, username stays "" and
                        // the account field is set to empty.
                        username = new JSONObject(bean.getData().toString()).getString("username");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAccount.setText(username);
                } else {
                    ToastUtils.showLongToast(getContext(), bean.getMessage());
                }
                break;

        }
    }

    @Override
    protected void initUI() {
        // Ids are looked up by name at runtime, so the inflated layout must contain each of these
        // names or findViewById returns null.
        mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "iv_back")).setOnClickListener(this);
        mImageEye = (ImageView) mMyView
                .findViewById(ResourceUtils.getResourceId(getContext(), "id", "hide_show_pwd_iv"));
        mAccount = (EditText) mMyView.findViewById(ResourceUtils
                .getResourceId(getContext(), "id", "xy_reg_account_et"));
        mPwd = (EditText) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "xy_reg_pwd_et"));
        mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "reg_next_tv")).setOnClickListener(this);
        mCheckXieyi = (ImageView) mMyView
                .findViewById(ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_check_xieyi_iv"));
        mCheckXieyi.setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_xieyi_tv"))
                .setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_yinsi_tv"))
                .setOnClickListener(this);
        mImageEye.setOnClickListener(this);
        // 获取随机账号
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showShortToast(getContext(), "请先连接网络");
            // Returning here skips the random-account request below, so the account field stays empty.
            return;
        }
        // The answer arrives in onSuccess as EVENT_GET_RANDOM_LOGIN and writes into mAccount, so
        // this call must come after mAccount is bound above.
        AccountManager.getInstance().randomLogin(this);
    }

    @Override
    public void updateViewHolder(Message msg) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each branch resolves an id by name and compares it with the clicked view's id; the first
        // match handles the click.
        if (viewId == ResourceUtils.getResourceId(getContext(), "id", "iv_back")) {
            // Posts EVENT_MG_LOGIN on the default EventBus; the screen change is left to whichever
            // subscriber handles that event.
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.EVENT_MG_LOGIN));

        } else if (viewId == ResourceUtils.getResourceId(getContext(), "id", "reg_next_tv")) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.showShortToast(getContext(), "请先连接网络");
                return;
            }
            // Trimming makes whitespace-only input count as empty, e.g. "  " becomes "" and
            // triggers the prompt below.
            account = mAccount.getText().toString().trim();
            pwd = mPwd.getText().toString().trim();
            // Checks run in the order account, password, agreement; only the first failure shows a
            // toast, and the request is sent only when all three pass.
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showShortToast(getContext(), "请输入账号");

            } else if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showShortToast(getContext(), "请输入密码");

            } else if (!check) {
                ToastUtils.showShortToast(getContext(), "请勾选MG游戏用户协议");

            } else {
                AccountManager.getInstance().accountRegister(this, account, pwd);

            }

        } else if (v.getId()
                == ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_check_xieyi_iv")) {
            if (check) {
                check = false;
                mCheckXieyi.setImageResource(ResourceUtils
                        .getResourceId(getContext(), "drawable", "mg_register_protocol_unchecked"));
            } else {
                check = true;
                mCheckXieyi.setImageResource(ResourceUtils
                        .getResourceId(getContext(), "drawable", "mg_register_protocol_checked"));
            }
        } else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_xieyi_tv")) {
            // Only the agreement link checks connectivity first; the privacy link at the end opens
            // without that check.
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.showShortToast(getContext(), "请先连接网络");
                return;
            }
            ProtocolActivity.start(getContext(), AccountManager.getInstance().getProtocolUrl());
        } else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id", "hide_show_pwd_iv")) {
            if (isVisible) {
                isVisible = false;
                mImageEye.setImageResource(ResourceUtils
                        .getResourceId(getContext(), "drawable", "mg_login_eye_close"));
                // Text class plus the password variation masks the characters; the
                // visible-password variation below shows them as plain text.
                mPwd.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                isVisible = true;
                mImageEye.setImageResource(ResourceUtils
                        .getResourceId(getContext(), "drawable", "mg_login_eye_open"));
                mPwd.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else if (v.getId() == ResourceUtils.getResourceId(getContext(), "id", "onekeyregin_holder_yinsi_tv")) {
            ProtocolActivity.start(getContext(), AccountManager.getInstance().getPrivacyUrl());
        }

    }

    @Override
    public void fillViewHolder(ViewGroup parentView) {
        mParentView = parentView;
        // Inflated with a null root, so the XML root's layout params are not applied; the params
        // built below are used when the view is added.
        mMyView = mInflater.inflate(
                ResourceUtils.getResourceId(getContext(), "layout", "xy_mg_account_register"), null);
        LayoutParams mlps = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        mParentView.addView(mMyView, mlps);
        // Runs after addView so that mMyView exists and is attached before its child views are
        // looked up and the random account request is sent.
        initUI();
    }

}
