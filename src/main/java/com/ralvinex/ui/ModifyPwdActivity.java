/*
 * Lets the signed-in user change their password in one of three modes chosen by the two tabs: old
 * plus new password (mode 1), SMS code plus new password for the bound phone (mode 2), or, when
 * the intent carried no phone, a jump to BindPhoneActivity (mode 3). onClick switches panels and
 * the mode field, checks the inputs for the current mode and sends the request through
 * AccountManager with this activity passed in. onSuccess, the NetListener callback, branches on
 * the NetWorkAction: a sent code disables the code button and starts a countdown, while a
 * completed reset or change stores the returned token, saves the new password for both user name
 * and phone, and closes the page.
 */
package com.ralvinex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;

/**
 * 此页面用于: 修改密码
 */
public class ModifyPwdActivity extends BaseFragmentActivity implements View.OnClickListener, NetListener {
    private ImageView backIcon, newPwdSeeIcon, usePhoneNewPwdSeeIcon;
    private TextView byPwdTab, byPhoneTab, accountText, usePhoneAccountText, usePhoneNoBindAccountText,
            usePhoneText, okButton, goGameButton;
    TextView getCodeText;
    private EditText oldPwdInput, newPwdInput, phoneCodeInput, usePhoneNewPwdInput;
    private View usePwdPanel, usePhonePanel, usePhoneNoBindPanel;
    /**
     * Selects what the confirm button does: 1 for the old-password change, 2 for the SMS reset, 3
     * for opening the phone binding page; only the tab clicks change it, so it starts on the
     * old-password path.
     */
    private int mode = 1; // 默认使用1：原密码修改
    /**
     * Track whether each new-password field currently shows plain text; each eye icon flips its
     * own flag together with that field's input type and icon.
     */
    private boolean newPwdVisible = false, usePhoneNewPwdVisible = false;
    /**
     * phone comes from the launching intent and may be null or empty, which decides between modes
     * 2 and 3; accountName is read from preferences in onCreate.
     */
    private String phone, accountName;
    /**
     * Created only after a code has been sent successfully, so it stays null until then; onDestroy
     * cancels it if set.
     */
    CountDownTimer countDownTimer; // 倒计时类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 用户创建view，关联各个控件
        setContentView(ResourceUtils.getResId(this, "layout", "xy_activity_modify_pwd"));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backIcon = (ImageView) findViewById(ResourceUtils.getResId(this, "id", "iv_back"));
        newPwdSeeIcon = (ImageView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_new_pwd_see"));
        usePhoneNewPwdSeeIcon = (ImageView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_usephone_new_pwd_see"));
        goGameButton = (TextView) findViewById(ResourceUtils.getResId(this, "id", "go_game"));
        byPwdTab = (TextView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_by_pwd"));
        byPhoneTab = (TextView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_by_phone"));
        accountText = (TextView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_account"));
        usePhoneAccountText = (TextView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_usephone_account"));
        usePhoneNoBindAccountText = (TextView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_usephone_nobind_account"));
        usePhoneText = (TextView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_usephone_phone"));
        getCodeText = (TextView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_usephone_getcode"));
        okButton = (TextView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_ok"));
        oldPwdInput = (EditText) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_old_pwd"));
        newPwdInput = (EditText) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_new_pwd"));
        phoneCodeInput = (EditText) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_usephone_code"));
        usePhoneNewPwdInput = (EditText) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_usephone_new_pwd"));
        usePwdPanel = findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_usepwd"));
        usePhonePanel = findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_usephone"));
        usePhoneNoBindPanel = findViewById(ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_usephone_nobind"));
        // Prefills the old password with the one kept from the last login, or leaves it empty when
        // none can be read.
        oldPwdInput.setText(getLastPassword());
        backIcon.setOnClickListener(this);
        goGameButton.setOnClickListener(this);
        byPwdTab.setOnClickListener(this);
        byPhoneTab.setOnClickListener(this);
        newPwdSeeIcon.setOnClickListener(this);
        usePhoneNewPwdSeeIcon.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        okButton.setOnClickListener(this);
        phone = getIntent().getStringExtra("phone");
        accountName = PreferenceUtils.getAccountName(this);
        accountText.setText(StringUtils.formatAccount(accountName));
        usePhoneAccountText.setText(StringUtils.formatAccount(accountName));
        usePhoneNoBindAccountText.setText(accountName);
        // The mask keeps the first three and last four digits of an 11-digit run, e.g. 12345678901
        // becomes 123****8901; a value that does not match the pattern is shown unchanged, and
        // with no phone the field keeps its layout text.
        if (!TextUtils.isEmpty(phone)) {
            usePhoneText.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null unless a code was sent; cancelling stops further ticks once the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 获取上次登录过的用户密码
     */
    private String getLastPassword() {
        String password = "";
        try {
            String lastLogin = PreferenceUtils.getLastUserLogin(this);
            if (!TextUtils.isEmpty(lastLogin)) {
                // The stored record is split on the &#& separator and the second field is taken,
                // but only when there are at least three fields; e.g. fields user, pass and a
                // third value yield pass, while a two-field record yields the empty default.
                String[] userData = lastLogin.split("&#&");
                if (userData != null) {
                    if (userData.length > 2) {
                        password = userData[1];
                    }
                }
            }
        } catch (Exception e) {
            // Any failure reading or splitting the record is only logged, and the empty default is
            // returned.
            e.printStackTrace();
        }
        return password;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared with the clicked view's id; a click
        // matching none of the branches does nothing.
        int id = v.getId();
        if (id == ResourceUtils.getResId(this, "id", "iv_back")) {
            finish();
        } else if (id == ResourceUtils.getResId(this, "id", "go_game")) {
            // Leaves both this page and the user center, whose running instance is reached through
            // its static currentInstance field.
            UserCenterActivity.currentInstance.finish();
            finish();
        } else if (id == ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_by_pwd")) {
            // 修改方式方式1tag：按钮效果改变
            usePwdPanel.setVisibility(View.VISIBLE);
            // Showing the password panel hides both phone panels so only one panel is visible at a
            // time.
            usePhonePanel.setVisibility(View.GONE);
            usePhoneNoBindPanel.setVisibility(View.GONE);
            byPwdTab.setBackgroundResource(ResourceUtils.getResId(this, "drawable", "float_usercenter_left_choose"));
            byPhoneTab.setBackgroundResource(ResourceUtils.getResId(this, "drawable", "float_usercenter_right"));
            byPwdTab.setTextColor(getResources().getColor(ResourceUtils.getResId(this, "color", "white")));
            byPhoneTab.setTextColor(getResources().getColor(ResourceUtils.getResId(this, "color", "text_4c")));
            // 执行逻辑方式1
            mode = 1;
            // Resets the label, since mode 3 may have changed it to the binding prompt.
            okButton.setText("确定");
        } else if (id == ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_by_phone")) {
            // 修改方式方式2tag：按钮效果改变
            if (TextUtils.isEmpty(phone)) {
                usePwdPanel.setVisibility(View.GONE);
                usePhonePanel.setVisibility(View.GONE);
                usePhoneNoBindPanel.setVisibility(View.VISIBLE);
                // 执行逻辑方式3
                mode = 3;
                okButton.setText("前往绑定手机");
            } else {
                usePwdPanel.setVisibility(View.GONE);
                usePhonePanel.setVisibility(View.VISIBLE);
                usePhoneNoBindPanel.setVisibility(View.GONE);
                // 执行逻辑方式2
                mode = 2;
                okButton.setText("确定");
            }
            byPwdTab.setBackgroundResource(ResourceUtils.getResId(this, "drawable", "float_usercenter_left"));
            byPhoneTab.setBackgroundResource(ResourceUtils.getResId(this, "drawable", "float_usercenter_right_choose"));
            byPwdTab.setTextColor(getResources().getColor(ResourceUtils.getResId(this, "color", "text_4c")));
            byPhoneTab.setTextColor(getResources().getColor(ResourceUtils.getResId(this, "color", "white")));
        } else if (id == ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_new_pwd_see")) {
            // 切换新密码查看
            if (newPwdVisible) {
                // Switching back to the masked variation hides the text; TYPE_CLASS_TEXT stays in
                // the flags because a variation only applies within its class.
                newPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                newPwdSeeIcon.setBackgroundResource(ResourceUtils.getResId(this, "drawable", "mg_float_eye_close"));
                newPwdVisible = false;
            } else {
                newPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                newPwdSeeIcon.setBackgroundResource(ResourceUtils.getResId(this, "drawable", "mg_float_eye_open"));
                newPwdVisible = true;
            }
        } else if (id == ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_usephone_new_pwd_see")) {
            // 切换新密码查看
            if (usePhoneNewPwdVisible) {
                // Same toggle as above, but for the SMS panel's new-password field and its own
                // flag.
                usePhoneNewPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                usePhoneNewPwdSeeIcon.setBackgroundResource(ResourceUtils.getResId(this, "drawable", "mg_float_eye_close"));
                usePhoneNewPwdVisible = false;
            } else {
                usePhoneNewPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                usePhoneNewPwdSeeIcon.setBackgroundResource(ResourceUtils.getResId(this, "drawable", "mg_float_eye_open"));
                usePhoneNewPwdVisible = true;
            }
        } else if (id == ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_usephone_getcode")) {
            // 获取验证码
            if (!NetworkUtils.isNetworkAvailable(ModifyPwdActivity.this)) {
                ToastUtils.showShortToast(ModifyPwdActivity.this, "请先连接网络");
                return;
            }
            // 请求短信验证码
            AccountManager.getInstance().requestFindMobileCode(ModifyPwdActivity.this, phone);
        } else if (id == ResourceUtils.getResId(this, "id", "xy_activity_modify_pwd_ok")) {
            // 根据mode执行不同的变更密码方式：1通过旧密码重设新密码；2通过短信验证码设置新密码；3前往绑定手机
            if (mode == 1) {
                // 发送变更密码请求
                if (!NetworkUtils.isNetworkAvailable(ModifyPwdActivity.this)) {
                    ToastUtils.showShortToast(ModifyPwdActivity.this, "请先连接网络");
                    return;
                }
                // Both fields are trimmed before the emptiness test, so whitespace-only input
                // counts as empty, and the trimmed values are what gets sent.
                if (TextUtils.isEmpty(oldPwdInput.getText().toString().trim())
                        || TextUtils.isEmpty(newPwdInput.getText().toString().trim())) {
                    ToastUtils.showShortToast(ModifyPwdActivity.this, "密码不能为空");
                } else {
                    // 验证通过，提交修改密码请求
                    String oldPwd = oldPwdInput.getText().toString().trim();
                    String newPwd = newPwdInput.getText().toString().trim();
                    // onSuccess later re-reads newPwdInput instead of keeping these values, so the
                    // saved password is whatever the field holds when the response arrives.
                    AccountManager.getInstance().changePassword(ModifyPwdActivity.this, oldPwd, newPwd,
                            newPwd);
                }
            } else if (mode == 2) {
                // 验证手机号与短信验证码
                if (!NetworkUtils.isNetworkAvailable(ModifyPwdActivity.this)) {
                    ToastUtils.showShortToast(ModifyPwdActivity.this, "请先连接网络");
                    return;
                }
                // Same trimming rule as mode 1; the phone itself is not checked because mode 2 is
                // only reachable when it is non-empty.
                if (TextUtils.isEmpty(phoneCodeInput.getText().toString().trim())||
                        TextUtils.isEmpty(usePhoneNewPwdInput.getText().toString().trim())) {
                    ToastUtils.showShortToast(ModifyPwdActivity.this, "验证码或密码不能为空");
                } else {
                    // 验证通过，通过短信验证码重设密码
                    String phoneCode = phoneCodeInput.getText().toString().trim();
                    String newPwd = usePhoneNewPwdInput.getText().toString().trim();
                    // As in mode 1, onSuccess re-reads usePhoneNewPwdInput to get the password it
                    // saves.
                    AccountManager.getInstance().findPwdByMobile(ModifyPwdActivity.this, phone,
                            phoneCode, newPwd);
                }
            } else if (mode == 3) {
                // 前往绑定手机
                Intent intent = new Intent(ModifyPwdActivity.this, BindPhoneActivity.class);
                // phone is null or empty in this mode, and this page finishes so the binding page
                // replaces it.
                intent.putExtra("phone", phone);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onSuccess(final NetWorkAction event, Object obj) {
        // Every event's result is cast to ResponseBean, and a code of 0 marks success; any other
        // code shows the server message.
        ResponseBean response = (ResponseBean) obj;
        switch (event) {
            case EVENT_FIND_MOBILE_GET_CODE:
                if (response.getCode() == 0) {
                    ToastUtils.showShortToast(ModifyPwdActivity.this, "验证码发送成功");
                    // The button stays disabled while the countdown runs; the timer is kept in the
                    // field so onDestroy can cancel it.
                    getCodeText.setEnabled(false);
                    countDownTimer = new ModifyPwdCountDownTimer(ModifyPwdActivity.this);
                    countDownTimer.start();
                } else {
                    ToastUtils.showShortToast(ModifyPwdActivity.this, response.getMsg());
                }
                break;
            case EVENT_FIND_PWD_BY_MOBILE:
                if (response.getCode() == 0) {
                    if (response.getCode() == 0) {
                        // The data payload is read as JSON text for the new token, user name and
                        // phone, and the token is stored before the account entries are saved.
                        String jsonResult = response.getData().toString();
                        String token = JsonParser.getString(jsonResult, "token");
                        String username = JsonParser.getString(jsonResult, "username");
                        String phone = JsonParser.getString(jsonResult, "phone");
                        PreferenceUtils.setToken(ModifyPwdActivity.this, token);
                        String password = usePhoneNewPwdInput.getText().toString().trim();
                        // Both the phone and the user name are saved with the new password; the
                        // call order depends on whether the returned name equals the stored user
                        // name, so the user name is saved last when it matches and the phone last
                        // otherwise.
                        if (TextUtils.equals(PreferenceUtils.getUserName(ModifyPwdActivity.this), username)) {
                            AccountManager.getInstance().saveCurrentAccount(password, phone);
                            AccountManager.getInstance().saveCurrentAccount(password, username);
                        } else {
                            AccountManager.getInstance().saveCurrentAccount(password, username);
                            AccountManager.getInstance().saveCurrentAccount(password, phone);
                        }
                        ToastUtils.showShortToast(ModifyPwdActivity.this, "修改密码成功");
                        finish();
                    } else {
                        ToastUtils.showLongToast(ModifyPwdActivity.this, response.getMsg());
                    }
                } else {
                    ToastUtils.showShortToast(ModifyPwdActivity.this, response.getMsg());
                }
                break;
            case EVENT_CHANGE_PWD:
                if (response.getCode() == 0) {
                    // Same handling as the SMS reset, except the password is re-read from the
                    // old-password panel's new-password field.
                    String jsonResult = response.getData().toString();
                    String token = JsonParser.getString(jsonResult, "token");
                    String username = JsonParser.getString(jsonResult, "username");
                    String phone = JsonParser.getString(jsonResult, "phone");
                    PreferenceUtils.setToken(ModifyPwdActivity.this, token);
                    String password = newPwdInput.getText().toString().trim();
                    if (TextUtils.equals(PreferenceUtils.getUserName(ModifyPwdActivity.this), username)) {
                        AccountManager.getInstance().saveCurrentAccount(password, phone);
                        AccountManager.getInstance().saveCurrentAccount(password, username);
                    } else {
                        AccountManager.getInstance().saveCurrentAccount(password, username);
                        AccountManager.getInstance().saveCurrentAccount(password, phone);
                    }
                    ToastUtils.showShortToast(ModifyPwdActivity.this, "修改密码成功");
                    finish();
                } else {
                    ToastUtils.showLongToast(ModifyPwdActivity.this, response.getMsg());
                }
                break;
            // Other events are ignored.
            default:
                break;
        }
    }
}
