/*
 * Robolectric tests of password recovery on LoginActivity. The main path requests an SMS code for
 * a bound phone, enters it, sets a new password and ends logged in. Other tests cover the
 * validation messages and every back path. Each test opens a fresh LoginActivity through
 * openFindPassword and closes it in closeLogin. On the reset screen the new password goes into the
 * same xy_reg_account_et field that held the phone on the code step.
 */
package com.ralvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.ui.HelpActivity;
import com.ralvinex.ui.LoginActivity;
import com.ralvinex.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Password recovery from the account screen: phone and SMS code, then a new password. */
public class FindPasswordTest extends SdkTestBase {
    private static final String PHONE = "13800000001";
    /**
     * The controller of the LoginActivity in use. Reopening replaces it, so closeLogin always acts
     * on the latest one.
     */
    private ActivityController<LoginActivity> login;

    /** Unregisters the login screen from the event bus, which outlives the test. */
    @After
    public void closeLogin() {
        login.pause().stop().destroy();
    }

    private LoginActivity openFindPassword() throws Exception {
        // A second open in the same test closes the previous screen first, so only one
        // LoginActivity stays registered at a time.
        if (login != null) {
            closeLogin();
        }
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        // From the login-type screen, choose account login and then the forgot-password link; the
        // code button appearing marks the code step as ready.
        await(activity, "mg_login_ll").performClick();
        await(activity, "find_pwd_tv").performClick();
        await(activity, "reg_mobile_code_tv");
        return activity;
    }

    /** Requests and enters the code, then waits for the reset screen. */
    private void passCodeStep(LoginActivity activity) throws Exception {
        // Old toasts are cleared first, so the wait below reacts only to a toast raised by this
        // request.
        ShadowToast.reset();
        ((EditText) view(activity, "xy_reg_account_et")).setText(PHONE);
        view(activity, "reg_mobile_code_tv").performClick();
        waitToast("验证码已发送");
        ((EditText) view(activity, "xy_reg_mobile_et")).setText(server.lastSmsCode(PHONE));
        view(activity, "reg_next_tv").performClick();
        // Waiting for the masked-account view marks arrival on the reset screen.
        await(activity, "find_pwd_account_tv");
    }

    @Test
    public void codeThenNewPasswordSavesAccountAndLogsIn() throws Exception {
        // The account has PHONE bound, and the code requests below are made for that phone.
        String uid = server.addAccount("player1", "old111", PHONE);
        LoginActivity activity = openFindPassword();
        ((EditText) view(activity, "xy_reg_account_et")).setText(PHONE);
        TextView getCode = view(activity, "reg_mobile_code_tv");
        getCode.performClick();
        waitToast("验证码已发送");
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("5\\ds"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        ((EditText) view(activity, "xy_reg_mobile_et")).setText(server.lastSmsCode(PHONE));
        view(activity, "reg_next_tv").performClick();
        TextView masked = await(activity, "find_pwd_account_tv");
        // The reset screen shows the account's phone masked, starting with its first three digits.
        assertTrue(masked.getText().toString().startsWith("138****"));
        ((EditText) view(activity, "xy_reg_account_et")).setText("new222");
        view(activity, "reg_next_tv").performClick();
        waitLogins(1);
        // A completed reset also logs in, so the game receives one login result carrying the
        // account's uid.
        assertEquals(1001, logins.get(0).getCode());
        assertEquals(uid, logins.get(0).getOpenUid());
        assertTrue(activity.isFinishing());
        assertEquals("new222", AccountManager.getInstance().getAccounts().get("player1").getPassword());
        assertEquals("new222", AccountManager.getInstance().getAccounts().get(PHONE).getPassword());
        // Here the last-login record begins with the phone rather than the account name, followed
        // by the new password and the uid, all joined by &#&.
        assertTrue(PreferenceUtils.getLastUserLogin(app).startsWith(PHONE + "&#&new222&#&" + uid + "&#&"));
    }

    @Test
    public void emptyFieldsAndWrongCodeShowTheirMessages() throws Exception {
        server.addAccount("player1", "old111", PHONE);
        LoginActivity activity = openFindPassword();
        // An empty phone, and below it an empty code, are rejected on the device, so both toasts
        // can be read at once.
        view(activity, "reg_mobile_code_tv").performClick();
        assertEquals("手机号码为空或者格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) view(activity, "xy_reg_account_et")).setText(PHONE);
        view(activity, "reg_next_tv").performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) view(activity, "xy_reg_mobile_et")).setText("000000x");
        view(activity, "reg_next_tv").performClick();
        waitToast("验证码错误");
        ((EditText) view(activity, "xy_reg_account_et")).setText("13900000009");
        view(activity, "reg_mobile_code_tv").performClick();
        waitToast("该手机号未绑定账号");
        assertTrue(view(activity, "reg_mobile_code_tv").isEnabled());

        ((EditText) view(activity, "xy_reg_account_et")).setText(PHONE);
        passCodeStep(activity);
        // An empty new password and one containing a space both get the password-rule message, and
        // no login result is delivered.
        view(activity, "reg_next_tv").performClick();
        assertEquals("密码不符合要求 请输入数字或字母", ShadowToast.getTextOfLatestToast());
        ((EditText) view(activity, "xy_reg_account_et")).setText("new 222");
        view(activity, "reg_next_tv").performClick();
        assertEquals("密码不符合要求 请输入数字或字母", ShadowToast.getTextOfLatestToast());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void backAndLinksReturnWhereTheyCameFrom() throws Exception {
        server.addAccount("player1", "old111", PHONE);
        LoginActivity activity = openFindPassword();
        // The other-way link opens HelpActivity, and the return link goes back to the account
        // login screen.
        view(activity, "findpwd_holder_other_way_find_tip_tv").performClick();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view(activity, "findpwd_holder_return_login_tv").performClick();
        await(activity, "login_holder_login_btn");

        activity = openFindPassword();
        passCodeStep(activity);
        final String firstCode = server.lastSmsCode(PHONE);
        // Requesting again from the reset screen must produce a code different from the first one.
        view(activity, "findpwdreset_holder_reget_btn").performClick();
        waitFor("a new code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !firstCode.equals(server.lastSmsCode(PHONE));
            }
        });
        // The reset screen's back-to-login button also returns to the account login screen.
        view(activity, "finpwdreset_holder_backlogin_btn").performClick();
        await(activity, "login_holder_login_btn");

        activity = openFindPassword();
        passCodeStep(activity);
        // The back arrow steps back one screen at a time: from reset to the code step, then from
        // the code step to the account-and-password screen.
        view(activity, "iv_back").performClick();
        await(activity, "reg_mobile_code_tv");
        view(activity, "iv_back").performClick();
        await(activity, "xy_reg_pwd_et");

        // From the saved-accounts login screen the back arrow returns there.
        submitLogin("player1", "old111");
        waitLogins(1);
        PreferenceUtils.setHasChangeAccount(app, "Y");
        closeLogin();
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = login.get();
        // Log entries are counted before the steps, so only entries written afterwards are
        // checked, and none of them may carry a throwable.
        int logged = ShadowLog.getLogs().size();
        await(activity, "login_holder_forget_pwd_tv").performClick();
        await(activity, "reg_mobile_code_tv");
        view(activity, "iv_back").performClick();
        await(activity, "login_holder_login_btn");
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logged, ShadowLog.getLogs().size())) {
            assertNull(item.msg, item.throwable);
        }
    }
}
