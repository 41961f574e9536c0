/*
 * Shows the password-reset step of the find-password flow. fillViewHolder inflates the layout into
 * the given parent and then calls initUI to find the views and attach this holder as their click
 * listener. setPhone supplies the phone number and security code from the previous step.
 * Submitting sends both, along with the new password, to AccountManager. Server replies come back
 * through onSuccess, where a successful reset is handled as a login. Moving to other panels is
 * done by posting events on the default EventBus.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luy.event.Event;
import de.greenrobot.event.EventBus;
import com.luy.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.Logger;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;

/**
 * 找回密码重新设置面板
 */
public class XYFindPwdResetHolder extends XYLayoutHolder implements OnClickListener {

    private EditText mEditSecurityCode;
    private EditText mEditNewPwd;
    private Button mBtnRestPwd;
    private TextView mFindPwdMobile;
    private TextView mTvBackLogin;
    TextView mTvReget;
    private ImageView mImageEye;                         // 控制密码显示隐藏的图片

    /**
     * Stays null until setPhone runs; the resend branch of onClick checks for this.
     */
    private String mPhone = null;
    /**
     * Security code from the previous step, sent as-is with the reset request.
     */
    private String mCode;
    /**
     * True while the password is shown in plain text; each eye click flips it and the input type
     * together.
     */
    private boolean isVisible = false;                  // 控制密码显示隐藏的变量

    /**
     * 找回密码重新设置面板构造函数
     *
     * @param context
     */
    public XYFindPwdResetHolder(Context context) {
        super(context);
    }

    @Override
    public void fillViewHolder(ViewGroup parent) {
        // Kept so that removeViewHolder in the base class can clear this container later.
        mParentView = parent;
        // 设置自己的界面
        mMyView = mInflater.inflate(
                ResourceUtils.getResId(getContext(), "layout", "xy_holder_find_pwd_reset"), null);

        LayoutParams vg = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mParentView.addView(mMyView, vg);

        // Must run after inflation, because initUI looks up every view inside mMyView.
        initUI();
    }

    @Override
    protected void initUI() {

        mEditNewPwd = (EditText) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id",
                "xy_reg_account_et"));

        // The submit view only gets a listener, so no field holds it.
        mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "reg_next_tv")).setOnClickListener(this);
        mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "iv_back")).setOnClickListener(this);
        mFindPwdMobile = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "find_pwd_account_tv"));
        mImageEye = (ImageView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "mg_reset_pwd_eye"));
        mImageEye.setOnClickListener(this);
        mTvReget = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "findpwdreset_holder_reget_btn"));
        mTvReget.setOnClickListener(this);
        mTvBackLogin = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "finpwdreset_holder_backlogin_btn"));
        mTvBackLogin.setOnClickListener(this);
    }

    @Override
    public void updateViewHolder(Message msg) {

    }

    /**
     * 在打开重新设置面板前,调用该方法，设置通过前一个面板获取到的手机号码
     *
     * @param phone
     */
    public void setPhone(String phone, String securityCode) {
        // Requires fillViewHolder to have run first, since mFindPwdMobile is only assigned in
        // initUI.
        this.mPhone = phone;
        this.mCode = securityCode;
        // Only the displayed text is formatted; mPhone keeps the raw number for requests.
        mFindPwdMobile.setText(StringUtils.formatAccount(phone));
    }

    public void showTimer() {
        mTvReget.setEnabled(false);
        mTvReget.setTextColor(getContext().getResources().getColor(ResourceUtils.getResId(getContext(), "color", "gray")));
        // Counts down 60 seconds in one-second ticks; the resend view stays disabled until
        // onFinish.
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The long difference is cast, then divided as an int, so the result rounds down;
                // for example, 59990 ms left gives 59890 / 1000 = 59 and shows "59s".
                int i = (int) (millisUntilFinished - 100) / 1000;
                StringBuffer sb = new StringBuffer();
                sb.append(i).append("s");
                mTvReget.setText(sb);
            }

            @Override
            public void onFinish() {
                mTvReget.setText("重新获取");
                mTvReget.setEnabled(true);
                mTvReget.setTextColor(getContext().getResources().getColor(ResourceUtils.getResId(getContext(), "color", "yellow")));
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves its view id by name at click time and compares it with the clicked
        // view.
        if (v.getId() == ResourceUtils.getResId(getContext(), "id", "reg_next_tv")) {
            // 判断网络
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showShortToast(getContext(), "请先连接网络");
                return;
            }
            // 新密码
            String newPwd = mEditNewPwd.getText().toString();

            // 判断密码中是否包含空格
            if (!TextUtils.isEmpty(newPwd) && !newPwd.contains(" ") && !newPwd.contains("  ")) {
                // Runs asynchronously; the outcome arrives in onSuccess under
                // EVENT_FIND_PWD_RESET.
                AccountManager.getInstance().resetPassword(this, mPhone, mCode, newPwd);
            } else {
                ToastUtils.showLongToast(getContext(), "密码不符合要求 请输入数字或字母");
            }
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "id",
                "findpwdreset_holder_reget_btn")) { // 重发验证码
            // If setPhone was never called, no code can be requested, so the click is only logged.
            if (mPhone != null) {
                // 判断网络
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showShortToast(getContext(), "请先连接网络");
                    return;
                }
                // The reply reaches onSuccess as EVENT_FIND_PWD_GET_CODE, which only shows the
                // server message.
                AccountManager.getInstance().sendFindPwdCode(this, mPhone);
            } else {
                Logger.e("get the phone error");
            }

        } else if (v.getId() == ResourceUtils.getResId(getContext(), "id",
                "finpwdreset_holder_backlogin_btn")) { // 返回登录
            // Navigation goes through the bus, so this holder does not need to know the login
            // panel.
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "iv_back")) { // 返回
            // Goes back to the code-request step of the flow.
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_FIND_PWD_GET_CODE));
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "mg_reset_pwd_eye")) {
            // 控制密码的显示和隐藏
            if (isVisible) {
                // Restores masking by putting back the text class together with the password
                // variation.
                isVisible = false;
                mImageEye.setBackgroundResource(ResourceUtils.getResId(getContext(), "drawable", "mg_login_eye_close"));
                mEditNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                isVisible = true;
                mImageEye.setBackgroundResource(ResourceUtils.getResId(getContext(), "drawable", "mg_login_eye_open"));
                // The visible-password variation alone, without the text class, so the characters
                // are shown as typed.
                mEditNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
    }

    @Override
    public void onSuccess(NetWorkAction actionID, ResponseBean result) {
        // Actions other than these two cases are ignored.
        switch (actionID) {
            case EVENT_FIND_PWD_GET_CODE:
                ToastUtils.showLongToast(getContext(), result.getMessage());
                break;
            case EVENT_FIND_PWD_RESET:
                // Only a code of 0 counts as success; anything else shows the server message.
                if (result.getCode() == 0) {
                    String pwd = mEditNewPwd.getText().toString().trim();
                    // The username is read from the JSON text of the response data.
                    String username = JsonParser.getString(result
                            .getData().toString(), "username");
                    // The login response is stored twice: first under the server-supplied
                    // username, then under the phone number.
                    AccountManager.getInstance().handleLoginResponse(result, pwd, username);
                    AccountManager.getInstance().handleLoginResponse(result, pwd, mPhone);
                    // Runs after the login state has been stored.
                    AccountManager.getInstance().fetchResourceId(getContext());
                } else {
                    ToastUtils.showLongToast(getContext(), result.getMessage());
                }
                break;
        }
    }

}
