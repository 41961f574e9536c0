/*
 * Binds a phone number to the signed-in account in two server steps: a code request, then the bind
 * that carries the code. Clicks validate the fields and start AccountManager requests with this
 * activity as listener, and the replies come back to onSuccess. The phone field holds the number
 * read at the latest click, and onSuccess saves and reports that value.
 */
package com.ralvinex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.bean.BindPhoneResult;

/**
 * 此页面用于: 绑定手机 (extra "phone": the phone bound now, may be empty)
 */
public class BindPhoneActivity extends BaseFragmentActivity implements View.OnClickListener, NetListener {
    private EditText phoneInput, codeInput;
    TextView getCodeButton;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResId(this, "layout", "xy_activity_bind_phone"));
        phoneInput = (EditText) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_bind_phone_phone"));
        codeInput = (EditText) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_bind_phone_code"));
        getCodeButton = (TextView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_bind_phone_getcode"));
        findViewById(ResourceUtils.getResId(this, "id", "xy_activity_bind_phone_back")).setOnClickListener(this);
        findViewById(ResourceUtils.getResId(this, "id", "xy_activity_bind_phone_ok")).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // A missing extra gives null, which leaves the field empty.
        phoneInput.setText(getIntent().getStringExtra("phone"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResId(this, "id", "xy_activity_bind_phone_back")) {
            finish();
            return;
        }
        // Read before the network check, so both the code request and the bind use the trimmed
        // text of this click.
        phone = phoneInput.getText().toString().trim();
        // With no network, neither request is sent, whichever button was pressed.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "请先连接网络");
        } else if (id == ResourceUtils.getResId(this, "id", "xy_activity_bind_phone_getcode")) {
            // The code request also checks the number's format; the bind below only checks that
            // both fields are filled.
            if ("".equals(phone) || !StringUtils.isPhoneNumberValid(phone)) {
                ToastUtils.showShortToast(this, "手机号码为空或者格式不正确");
            } else {
                AccountManager.getInstance().requestBindMobileCode(this, phone);
            }
        } else if (id == ResourceUtils.getResId(this, "id", "xy_activity_bind_phone_ok")) {
            String code = codeInput.getText().toString().trim();
            if ("".equals(phone) || "".equals(code)) {
                ToastUtils.showShortToast(this, "手机号码和验证码不能为空");
            } else {
                AccountManager.getInstance().bindMobile(this, phone, code);
            }
        }
    }

    @Override
    public void onSuccess(NetWorkAction action, Object obj) {
        ResponseBean response = (ResponseBean) obj;
        switch (action) {
            case EVENT_BOUND_MOBILE_GET_CODE:
                // Code 0 means success; the button is disabled here and PhoneCodeTimer is started
                // with this activity, and nothing in this class enables the button again.
                if (response.getCode() == 0) {
                    ToastUtils.showShortToast(this, "验证码发送成功");
                    getCodeButton.setEnabled(false);
                    new PhoneCodeTimer(this).start();
                } else {
                    ToastUtils.showShortToast(this, response.getMsg());
                }
                break;
            case EVENT_BOUND_MOBILE:
                // On success the phone is saved to the preferences before the game's optional
                // bindPhoneCallback hears of it, together with the stored uid.
                if (response.getCode() == 0) {
                    PreferenceUtils.setPhone(this, phone);
                    if (BaseAnchorImpl.bindPhoneCallback != null) {
                        BaseAnchorImpl.bindPhoneCallback.onBindPhone(
                                new BindPhoneResult(PreferenceUtils.getUid(this), true, phone));
                    }
                    ToastUtils.showShortToast(this, "绑定成功");
                    finish();
                } else {
                    // Bind failures show the server's message in a long toast.
                    ToastUtils.showLongToast(this, response.getMsg());
                }
                break;
            default:
                break;
        }
    }
}
