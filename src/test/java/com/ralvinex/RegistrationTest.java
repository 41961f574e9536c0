/*
 * Covers each way a new player gets an account: quick login, the one-key screen, account
 * registration and phone login with an SMS code. Screens are reached through inherited helpers
 * such as open, await and type. Fields filled by background work are polled with waitForText.
 * Results are checked three ways: the logins list, the accounts AccountManager keeps, and
 * PreferenceUtils. Saved account pictures are checked as the single PNG file written to external
 * storage. reloadConfig pushes server switches through a new config request, the same way the
 * SDK's start does, and waits until both switches are stored.
 */
package com.ralvinex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.AccountBean;
import com.ralvinex.ui.LoginActivity;
import com.ralvinex.ui.ProtocolActivity;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Registration: quick login, the one-key screen, account registration, phone with SMS code. */
public class RegistrationTest extends SdkTestBase {
    /**
     * Number used for every SMS flow; the server keeps the last code sent to each number.
     */
    private static final String PHONE = "13800138000";

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private void waitForLogin() throws Exception {
        waitLogins(1);
        // 1001 is the completed-login code, as in the other test classes.
        assertEquals(1001, logins.get(0).getCode());
    }

    private static void waitForText(final Activity a, final String id) throws Exception {
        waitFor(id + " filled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is null until its screen is inflated, so the null check must come
                // before reading its text.
                return view(a, id) != null && text(a, id).length() > 0;
            }
        });
    }

    /** The picture the code saved: one PNG file in external storage. */
    private static void assertPngSaved() throws Exception {
        // Expects external storage to hold exactly one file, so no other test step may write
        // there.
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        byte[] head = new byte[8];
        FileInputStream in = new FileInputStream(files[0]);
        // All eight header bytes must be read in one call.
        assertEquals(8, in.read(head));
        in.close();
        // The eight-byte signature that opens every PNG file.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, head);
    }

    /** Applies changed switches as the SDK's start does. */
    private void reloadConfig(String key, int value) throws Exception {
        // Both "one_key" and "account_reg" must already be in server.config: the wait compares
        // both against the stored preferences, whichever key was changed.
        server.config.put(key, value);
        AccountManager.getInstance().requestEncryptUsage(app);
        waitFor("config", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // equals compares the config value with what PreferenceUtils returns, so both must
                // be the same boxed type for the wait to end.
                return server.config.get("one_key").equals(PreferenceUtils.isQuickLoginOpen(app))
                        && server.config.get("account_reg").equals(PreferenceUtils.getAccountRegOpen(app));
            }
        });
    }

    @Test
    public void quickLoginShowsAccountInToastSavesItAndLogsIn() throws Exception {
        LoginActivity activity = open();
        View quick = await(activity, "quick_login_ll");
        quick.performClick();
        // The second click, within 5 s of the first, must not trigger a second login.
        quick.performClick(); // within 5 s: ignored
        waitForLogin();
        idle();
        // Quick login saves exactly one account locally.
        assertEquals(1, AccountManager.getInstance().getAccountNames().size());
        String name = PreferenceUtils.getUserName(app);
        String pwd = AccountManager.getInstance().getAccounts().get(name).getPassword();
        // The generated password is six digits, e.g. "482915".
        assertTrue(pwd.matches("\\d{6}"));
        // The stored uid equals the openUid the game received.
        assertEquals(logins.get(0).getOpenUid(), PreferenceUtils.getUid(app));

        View toast = null;
        // Scans every toast shown; the quick-login toast is the one containing toast_pwd, and the
        // last such toast wins.
        for (Toast t : shadowOf(app).getShownToasts()) {
            if (t.getView() != null && t.getView().findViewById(id("toast_pwd")) != null) {
                toast = t.getView();
            }
        }
        assertNotNull("quick-login toast", toast);
        assertEquals(name, ((TextView) toast.findViewById(id("toast_username"))).getText().toString());
        assertEquals(pwd, ((TextView) toast.findViewById(id("toast_pwd"))).getText().toString());
        // The window manager lays a shown toast out; Robolectric does not.
        toast.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Sizes are set by the measure and layout above, at an exact width of 480 and an unbounded
        // height.
        toast.layout(0, 0, toast.getMeasuredWidth(), toast.getMeasuredHeight());
        // The save button writes the account picture and confirms with a toast.
        toast.findViewById(id("toast_save_to_image")).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertPngSaved();
    }

    private int id(String name) {
        // Resolves ids against the application's resources, for views inside toasts that belong to
        // no activity.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The login screen (one saved account, not logged in) and its one-key button. */
    private LoginActivity openOneKeyScreen() throws Exception {
        String uid = server.addAccount("player1", "secret1");
        // A saved account file makes the login screen show the saved-account layout that carries
        // the one-key button.
        AccountFileUtils.saveAccountToFile(new AccountBean(uid, "", "secret1", "", "player1"));
        LoginActivity activity = open();
        await(activity, "login_holder_one_key_lregin_btn").performClick();
        // The generated name is filled in asynchronously, so wait for it before reading.
        waitForText(activity, "game_account_tv");
        return activity;
    }

    @Test
    public void oneKeyScreenRegistersShownAccountAndSavePageLogsIn() throws Exception {
        LoginActivity activity = openOneKeyScreen();
        String name = text(activity, "game_account_tv");
        String pwd = text(activity, "game_pwd_tv");
        // Generated account names start with "mg".
        assertTrue(name.startsWith("mg"));
        view(activity, "onekeyregin_holder_finish_regin_btn").performClick();
        // reg_save_tv appears only on the save page that follows registration.
        await(activity, "reg_save_tv");
        assertEquals(name, text(activity, "game_account_tv"));
        assertEquals(pwd, text(activity, "game_pwd_tv"));
        // The account was stored with exactly the password shown on screen.
        assertEquals(pwd, AccountManager.getInstance().getAccounts().get(name).getPassword());
        view(activity, "reg_save_tv").performClick();
        // Saving logs in; the picture check below shows saving also wrote the PNG.
        waitForLogin();
        assertEquals(PreferenceUtils.getUid(app), logins.get(0).getOpenUid());
        assertTrue(activity.isFinishing());
        assertPngSaved();
    }

    @Test
    public void oneKeyScreenAgreementProtocolAndCloseLogsIn() throws Exception {
        LoginActivity activity = openOneKeyScreen();
        // The agreement starts checked, so this first click unchecks it.
        view(activity, "onekeyregin_holder_check_xieyi_iv").performClick();
        view(activity, "onekeyregin_holder_finish_regin_btn").performClick();
        // With the agreement unchecked, registration is refused locally and the toast appears at
        // once.
        assertEquals("注册协议未选中", ShadowToast.getTextOfLatestToast());
        view(activity, "onekeyregin_holder_xieyi_tv").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), started.getComponent().getClassName());
        // The protocol screen receives the URL held by AccountManager as its "url" extra.
        assertEquals(AccountManager.getInstance().getProtocolUrl(), started.getStringExtra("url"));
        view(activity, "onekeyregin_holder_check_xieyi_iv").performClick();
        view(activity, "onekeyregin_holder_finish_regin_btn").performClick();
        // Closing the save page logs in as well, without the save.
        await(activity, "reg_close_tv").performClick();
        waitForLogin();
        assertTrue(activity.isFinishing());
    }

    /** Login type, account login, then its "立即注册" / "手机号登录" link. */
    private LoginActivity openRegisterLink() throws Exception {
        LoginActivity activity = open();
        await(activity, "mg_login_ll").performClick();
        // This link is either account registration or phone login, depending on the account_reg
        // switch.
        await(activity, "register_tv").performClick();
        return activity;
    }

    @Test
    public void accountRegistrationFillsRandomNameAndLogsIn() throws Exception {
        LoginActivity activity = openRegisterLink();
        // The account field is prefilled with a random name, asynchronously.
        waitForText(activity, "xy_reg_account_et");
        String name = text(activity, "xy_reg_account_et");
        assertTrue(name.startsWith("mg"));
        type(activity, "xy_reg_pwd_et", "newpass1");
        view(activity, "reg_next_tv").performClick();
        waitForLogin();
        assertEquals(name, PreferenceUtils.getUserName(app));
        // The password typed by the player is the one stored for the generated name.
        assertEquals("newpass1", AccountManager.getInstance().getAccounts().get(name).getPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountRegistrationRefusesEmptyPasswordAndTakenName() throws Exception {
        server.addAccount("taken1", "secret1");
        LoginActivity activity = openRegisterLink();
        waitForText(activity, "xy_reg_account_et");
        view(activity, "reg_next_tv").performClick();
        // An empty password is caught locally, so the toast is read immediately.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(activity, "xy_reg_account_et", "taken1");
        type(activity, "xy_reg_pwd_et", "other1");
        view(activity, "reg_next_tv").performClick();
        // A taken name is only refused by the server, so its toast needs waiting for.
        waitToast("账号已存在");
        assertTrue(logins.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchesHideQuickLoginAndTurnRegisterLinkIntoPhoneLogin() throws Exception {
        // With one_key set to 1 the quick-login button is hidden.
        reloadConfig("one_key", 1);
        // With account_reg set to 1 the register link becomes a phone-login link.
        reloadConfig("account_reg", 1);
        LoginActivity activity = open();
        await(activity, "mg_login_ll");
        assertFalse(view(activity, "quick_login_ll").isShown());
        view(activity, "mg_login_ll").performClick();
        await(activity, "register_tv");
        assertEquals("手机号登录", text(activity, "register_tv"));
        view(activity, "register_tv").performClick();
        await(activity, "xy_reg_mobile_et");
        view(activity, "iv_back").performClick();
        // Back returns to the account-login screen the phone screen was opened from, not to the
        // login-type screen.
        await(activity, "xy_reg_pwd_et"); // back to account login, as it came
    }

    /** Gets a code for the phone on the phone screen and logs in with it. */
    private void phoneLogin(LoginActivity activity) throws Exception {
        await(activity, "mobile_login_ll").performClick();
        type(activity, "xy_reg_mobile_et", PHONE);
        view(activity, "reg_mobile_code_tv").performClick();
        // Polls the server until it has recorded a code for the phone.
        waitFor("code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(PHONE) != null;
            }
        });
        // Enters the exact code the server sent.
        type(activity, "xy_reg_code_et", server.lastSmsCode(PHONE));
        view(activity, "reg_next_tv").performClick();
        waitForLogin();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newPhoneRegistersAndKnownPhoneLogsInWithSavedPassword() throws Exception {
        phoneLogin(open());
        String uid = logins.get(0).getOpenUid();
        // An unknown phone is registered with itself as the account name and a six-digit password.
        String pwd = AccountManager.getInstance().getAccounts().get(PHONE).getPassword();
        assertTrue(pwd.matches("\\d{6}"));

        // The player switches account and logs in with the same phone again.
        logins.clear();
        // With this flag set to "Y", the next login screen offers other_login_way_tv to reach the
        // phone option.
        PreferenceUtils.setHasChangeAccount(app, "Y");
        LoginActivity again = open();
        await(again, "other_login_way_tv").performClick();
        phoneLogin(again);
        // The same phone maps to the same uid.
        assertEquals(uid, logins.get(0).getOpenUid());
        assertEquals(pwd, AccountManager.getInstance().getAccounts().get(PHONE).getPassword());
        // The last-login record is name, password and a further field joined by "&#&", starting
        // with the phone and its saved password.
        assertTrue(PreferenceUtils.getLastUserLogin(app).startsWith(PHONE + "&#&" + pwd + "&#&"));
    }

    @Test
    public void phoneScreenChecksPhoneCountsDownAndRefusesWrongCode() throws Exception {
        LoginActivity activity = open();
        await(activity, "mobile_login_ll").performClick();
        final TextView codeButton = await(activity, "reg_mobile_code_tv");
        // Five digits fail the local format check, so the toast is read immediately.
        type(activity, "xy_reg_mobile_et", "12345");
        codeButton.performClick();
        assertEquals("手机号码为空或者格式不正确", ShadowToast.getTextOfLatestToast());
        type(activity, "xy_reg_mobile_et", PHONE);
        codeButton.performClick();
        waitFor("countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !codeButton.isEnabled();
            }
        });
        // The countdown label starts in the 50s, e.g. "59s"; the pattern only fits during its
        // first ten seconds.
        assertTrue(codeButton.getText().toString().matches("5\\ds"));
        type(activity, "xy_reg_code_et", "x");
        view(activity, "reg_next_tv").performClick();
        // A wrong code is refused by the server, and no login is reported.
        waitToast("验证码错误");
        assertTrue(logins.isEmpty());
        // Running 61 s of main-looper time takes the countdown past its end, so the button
        // re-enables with its retry label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());
    }
}
