/*
 * Drives a one-key registration screen: it inflates its layout into a parent view, asks
 * AccountManager for a random account name, and fills the password field with a random number.
 * When the finish button is pressed, it checks the fields, the agreement toggle and the network,
 * then calls AccountManager.accountRegister with this holder as the callback. Replies arrive in
 * onSuccess, keyed by NetWorkAction. A random-login reply fills both fields. A registration reply
 * stores the uid, token and username in preferences, records and saves the account locally, and
 * posts VIEW_REGIN_SUCCESS on the EventBus. The check flag is shared between the agreement toggle
 * and the finish-button check.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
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
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.utils.SdkTtClient;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键注册holder
 */
public class XYOneKeyReginHolder extends XYLayoutHolder implements OnClickListener {
    private TextView mTvBackLogin;
    private Button mBtnFinishRegin;
    private ImageView mCheckXieyi;
    private TextView mTvXieyi;
    /**
     * Agreement state; it starts true to match a checked box and is flipped only by taps on the
     * check image.
     */
    private boolean check = true;
    private TextView mGameName;
    private TextView mGameAccount;
    private TextView mGamePwd;

    public XYOneKeyReginHolder(Context context) {
        super(context);
    }

    /** 填充viewholder **/
    @Override
    public void fillViewHolder(ViewGroup parentView) {
        // The parent is stored before inflating. The layout is inflated with a null root and
        // attached with fill-parent params; initUI runs last because it looks up every view inside
        // mMyView.
        mParentView = parentView;
        mMyView = mInflater.inflate(ResourceUtils.getResId(getContext(), "layout",
                "xy_holder_one_key_regin"), null);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mParentView.addView(mMyView, params);
        initUI();
    }

    /** 初始化控件 **/
    @Override
    protected void initUI() {
        mGameName = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id",
                "game_name_tv"));
        mGameAccount = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id",
                "game_account_tv"));
        mGamePwd = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id",
                "game_pwd_tv"));
        mMyView.findViewById(ResourceUtils.getResId(getContext(), "id",
                "onekeyregin_holder_return_login_tv")).setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResId(getContext(), "id",
                "onekeyregin_holder_finish_regin_btn")).setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResId(getContext(), "id",
                "onekeyregin_holder_xieyi_tv")).setOnClickListener(this);
        mCheckXieyi = (ImageView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id",
                "onekeyregin_holder_check_xieyi_iv"));
        mCheckXieyi.setOnClickListener(this);
        // Without a connection the random-login request is skipped, so both fields stay empty and
        // the finish button later stops at the empty-field check.
        if (!NetworkUtils.isConnected(getContext())) {
            ToastUtils.showShortToast(getContext(), "请先连接网络");
            return;
        }
        // 获得随机的账号
        AccountManager.getInstance().randomLogin(this);
    }

    @Override
    public void updateViewHolder(Message msg) {
    }

    /** 按钮事件 **/
    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == ResourceUtils.getResId(getContext(), "id", "onekeyregin_holder_return_login_tv")) {
            // Returning to login only posts VIEW_LOGIN; the listener of that event handles the
            // switch.
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
        }

        // 完成注册
        else if (v.getId() == ResourceUtils.getResId(getContext(), "id",
                "onekeyregin_holder_finish_regin_btn")) {
            // 判断密码中是否含有空格
            String account = mGameAccount.getText().toString().trim();
            // The password is not trimmed, unlike the account, so a space anywhere in it is caught
            // by the next check.
            String pwd = mGamePwd.getText().toString();
            // The checks run in this order: spaces, empty fields, agreement, network. Each failing
            // check shows its own toast and returns before any request is sent.
            if (pwd.contains(" ") || pwd.contains("  ")) {
                ToastUtils.showShortToast(getContext(), "密码不符合要求 请输入数字或字母");
                return;
            }
            if (account.equals("") || pwd.equals("")) {
                ToastUtils.showShortToast(getContext(), "账号或密码为空");
                return;
            }
            if (!check) {
                ToastUtils.showShortToast(getContext(), "注册协议未选中");
                return;
            }
            if (!NetworkUtils.isConnected(getContext())) {
                ToastUtils.showShortToast(getContext(), "请先连接网络");
                return;
            }
            // 注册用户
            AccountManager.getInstance().accountRegister(this, account, pwd);

        }
        /** 注册协议 **/
        else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "onekeyregin_holder_xieyi_tv")) {
            if (!NetworkUtils.isConnected(getContext())) {
                ToastUtils.showShortToast(getContext(), "请先连接网络");
                return;
            }
            // The protocol URL comes from AccountManager and is opened in ProtocolActivity, but
            // only after the same connectivity check.
            ProtocolActivity.start(getContext(), AccountManager.getInstance().getProtocolUrl());
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "id",
                "onekeyregin_holder_check_xieyi_iv")) {
            // Each tap flips check and swaps the drawable so the image matches the flag used by
            // the finish button.
            if (check) {
                check = false;
                mCheckXieyi.setImageResource(ResourceUtils.getResId(getContext(), "drawable",
                        "protocol_unchecked"));
            } else {
                check = true;
                mCheckXieyi.setImageResource(ResourceUtils.getResId(getContext(), "drawable",
                        "protocol_checked"));
            }
        }

    }

    /** 接口回调 **/
    @Override
    public void onSuccess(NetWorkAction action, ResponseBean response) {
        switch (action) {
        /** 注册 **/
        case EVENT_PWD_REG:
            // The password is read from the field when the reply arrives, not taken from the value
            // passed to accountRegister. A trimmed empty value counts as failure, just like a
            // non-zero code.
            String tmpPwd = mGamePwd.getText().toString().trim();
            if (response.getCode() == 0 && !StringUtils.isEmpty(tmpPwd)) {
                JSONObject json;
                String uid;
                String token;
                String userName;
                AccountManager manager = AccountManager.getInstance();
                try {
                    json = new JSONObject(response.getData().toString());
                    uid = json.get("uid").toString();
                    // The uid is cut at its first dot. For example, if the uid value prints as
                    // "12345.0", the stored uid becomes "12345".
                    if (uid.contains(".")) {
                        uid = uid.substring(0, uid.indexOf("."));
                    }
                    SdkTtClient.setUserUniqueId(uid);
                    token = json.getString("token");
                    userName = json.getString("username");
                    PreferenceUtils.setUid(BaseAnchorImpl.sAppContext, uid);
                    PreferenceUtils.setToken(BaseAnchorImpl.sAppContext, token);
                    PreferenceUtils.setUserName(BaseAnchorImpl.sAppContext, userName);

                    // 真实身份
                    if (json.has("idcard") && json.get("idcard") != null) {
                        PreferenceUtils.setIdCard(BaseAnchorImpl.sAppContext, json.getInt("idcard"));
                    } else {
                        PreferenceUtils.setIdCard(BaseAnchorImpl.sAppContext, 0);
                    }

                    // 保存账号到本地文件
                    AccountBean accountBean = new AccountBean(uid, "", tmpPwd, token, userName);
                    // The account is added to the lists before it is written to the local account file.
                    manager.addAccount(accountBean);
                    AccountFileUtils.saveAccountToFile(accountBean);

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(getContext(), "注册失败");
                    return;
                }
                // 账号注册成功
                ToastUtils.showShortToast(getContext(), "注册成功");
                // The event carries the current text objects of both fields under "account" and
                // "pwd" for whoever handles VIEW_REGIN_SUCCESS.
                Event event = Event.CreateEvent(EventEnum.VIEW_REGIN_SUCCESS);
                event.params.put("account", mGameAccount.getText());
                event.params.put("pwd", mGamePwd.getText());
                EventBus.getDefault().post(event);
            } else {
                ToastUtils.showShortToast(getContext(), response.getMsg());
            }
            break;
        case EVENT_GET_RANDOM_LOGIN:
            if (response.getCode() == 0) {
                String tmpAccount = "";
                try {
                    JSONObject json = new JSONObject(response.getData().toString());
                    // If the data cannot be parsed, tmpAccount stays "", so the account field is
                    // cleared while a random password is still filled in.
                    tmpAccount = json.getString("username");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mGameAccount.setText(tmpAccount);
                mGamePwd.setText(getRandomPwd());
            } else {
                ToastUtils.showShortToast(getContext(), response.getMsg());
            }
            break;
        default:
            break;
        }
    }

    /** 获取随机的密码串，最多6位数字 **/
    private String getRandomPwd() {
        // nextInt(1000000) gives 0 to 999999 with no zero padding. For example, 42 becomes "42",
        // so the password has one to six digits.
        SecureRandom random = new SecureRandom();
        return random.nextInt(1000000) + "";
    }
}
