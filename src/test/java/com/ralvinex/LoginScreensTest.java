/*
 * Tests LoginActivity's flows: auto-login with a saved token, the come-back toast that switches
 * account, the list of saved accounts, the lookup of an account by device id, and the account
 * screen's input checks. Each test signs in or prepares preferences, opens the screen through the
 * base class's open() or openAccountScreen(), and uses await to wait for a given view, which tells
 * which screen was chosen. Results come from the logins list the base class fills from the login
 * callback: code 1001 with the player's uid after a login, and 1003 with "登录取消" after a cancel.
 * Clearing the token with PreferenceUtils.setToken(app, "") keeps a saved account but stops the
 * token check.
 */
package com.ralvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.account.AccountManager;
import com.ralvinex.ui.LoginActivity;
import com.ralvinex.ui.ProtocolActivity;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.StringUtils;
import com.xy.xypay.bean.LogoutResult;
import com.xy.xypay.inters.XYLogoutCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Auto-login, saved accounts, the device lookup and the login screens' own rules. */
public class LoginScreensTest extends SdkTestBase {

    /** The come-back toasts shown so far. */
    private List<Toast> comebackToasts() {
        // Only toasts with a custom view holding the toast_change_account button count; plain text
        // toasts, including those without a view, are skipped.
        List<Toast> found = new ArrayList<Toast>();
        int id = app.getResources().getIdentifier("toast_change_account", "id", app.getPackageName());
        for (Toast t : shadowOf(app).getShownToasts()) {
            if (t.getView() != null && t.getView().findViewById(id) != null) {
                found.add(t);
            }
        }
        return found;
    }

    @Test
    public void autoLoginWithSavedToken() throws Exception {
        String uid = passwordLogin("player1", "secret1");
        // A password login shows no come-back toast; only the token auto-login below does.
        assertTrue(comebackToasts().isEmpty());
        logins.clear();
        LoginActivity activity = open();
        TextView change = await(activity, "loginloading_holder_change_account_btn");
        // The loading page is up, but no result has been reported before the 500 ms pass.
        assertTrue(logins.isEmpty());
        assertNull(activity.getActionBar());
        // The 切换账号 button stands whole inside the 98 dp page.
        assertTrue(change.getHeight() >= change.getLineHeight());
        // The button must not be cut off: at least one line tall, and ending inside its parent.
        assertTrue(change.getBottom() <= ((View) change.getParent()).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitLogins(1);
        assertEquals(1001, logins.get(0).getCode());
        assertEquals(uid, logins.get(0).getOpenUid());
        // A successful auto-login finishes the screen and shows exactly one come-back toast.
        assertTrue(activity.isFinishing());
        assertEquals(1, comebackToasts().size());
    }

    @Test
    public void refusedTokenOrChangeAccountShowsLoginScreen() throws Exception {
        passwordLogin("player1", "secret1");
        logins.clear();
        // The check goes out; the stand-in (synchronized) answers only after the player asked for
        // the login screen.
        ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class).create().start().resume();
        LoginActivity activity = controller.get();
        // The server's monitor is held across the 500 ms advance and the click, so the token
        // answer can only be handled after the player asked for the login screen.
        synchronized (server) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            view(activity, "loginloading_holder_change_account_btn").performClick();
        }
        controller.visible();
        await(activity, "login_holder_login_btn");
        waitFor("the pending check's end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The flag turns false only when the late answer has been dealt with; only then
                // does the empty logins list show that the answer was dropped.
                return !AccountManager.skipLoginCompletion;
            }
        });
        assertTrue(logins.isEmpty());
        assertFalse(activity.isFinishing());

        // A token the server refuses: the screen must fall back to the login page and report
        // nothing.
        PreferenceUtils.setToken(app, "stale");
        activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(activity, "login_holder_login_btn");
        idle();
        assertTrue(logins.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlySavedAccountLogsInAtOnce() throws Exception {
        String uid = passwordLogin("player1", "secret1");
        String token = PreferenceUtils.getToken(app);
        // The last login is stored as name, password, uid and token joined by "&#&", e.g.
        // "player1&#&secret1&#&<uid>&#&<token>".
        assertEquals("player1&#&secret1&#&" + uid + "&#&" + token, PreferenceUtils.getLastUserLogin(app));
        assertEquals("player1", PreferenceUtils.getAccountName(app));
        assertEquals("player1", PreferenceUtils.getUserName(app));
        // Without a token the screen cannot use the token check, so any login that follows comes
        // from the saved account.
        PreferenceUtils.setToken(app, "");
        logins.clear();
        // A new start of the app: the list is read back from the preferences.
        AccountManager.getInstance().getAccountNames().clear();
        AccountManager.getInstance().getAccounts().clear();
        Field restored = AccountManager.class.getDeclaredField("restored");
        restored.setAccessible(true);
        // With restored false and both lists empty, the next getAccountNames reads the accounts
        // back from the preferences; its size of 1 shows that player1 was restored.
        restored.setBoolean(AccountManager.getInstance(), false);
        assertEquals(1, AccountManager.getInstance().getAccountNames().size());
        LoginActivity activity = open();
        // With exactly one saved account, the screen logs in as soon as it opens.
        waitLogins(1);
        assertEquals(1001, logins.get(0).getCode());
        assertEquals(uid, logins.get(0).getOpenUid());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void severalSavedAccountsPickAndDelete() throws Exception {
        String aliceUid = passwordLogin("alice", "pw-alice");
        passwordLogin("bob", "pw-bob");
        logins.clear();
        PreferenceUtils.setToken(app, "");
        LoginActivity activity = open();
        AutoCompleteTextView field = await(activity, "login_holer_account_edit");
        // The field shows the most recent account, bob, in the masked form formatAccount gives.
        assertEquals(StringUtils.formatAccount("bob"), field.getText().toString());

        view(activity, "login_holder_drop_iv").performClick();
        idle();
        ListView list = shadowOf(app).getLatestListPopupWindow().getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Item 1 is alice, so the newer account is listed first.
        shadowOf(list).performItemClick(1);
        assertEquals(StringUtils.formatAccount("alice"), field.getText().toString());

        // Row 0 is bob's; its view is built straight from the adapter, so its delete button can be
        // clicked.
        View bobRow = list.getAdapter().getView(0, null, list);
        int del = app.getResources().getIdentifier("xy_account_list_item_dell_btn", "id", app.getPackageName());
        bobRow.findViewById(del).performClick();
        // The dialog's button with id "no" carries out the deletion, as the toast, the account
        // list and the removed file below show.
        ShadowDialog.getLatestDialog().findViewById(
                app.getResources().getIdentifier("no", "id", app.getPackageName())).performClick();
        assertEquals("删除账户bob记录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AccountManager.getInstance().getAccountNames().size());
        assertEquals("alice", AccountManager.getInstance().getAccountNames().get(0));
        // Deleting the account also removes its file under AccountFileUtils.getPath and leaves the
        // other one in place.
        assertFalse(new File(AccountFileUtils.getPath(), "bob").exists());
        assertTrue(new File(AccountFileUtils.getPath(), "alice").exists());

        // The field still holds alice, so the login button signs in as alice.
        view(activity, "login_holder_login_btn").performClick();
        waitLogins(1);
        assertEquals(aliceUid, logins.get(0).getOpenUid());
    }

    @Test
    public void deviceLookupFillsListOrOpensLoginType() throws Exception {
        server.addAccount("dev1", "pw1");
        // A direct login that carries did=D1 links dev1 to device D1 on the server, so the
        // screen's lookup with that device id finds it.
        post("/user/login", "account=dev1&password=pw1&did=D1");
        PreferenceUtils.setDid(app, "D1");
        LoginActivity activity = open();
        final AutoCompleteTextView field = await(activity, "login_holer_account_edit");
        waitFor("device account", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return field.getText().length() > 0;
            }
        });
        assertEquals(StringUtils.formatAccount("dev1"), field.getText().toString());
        // The account found by the lookup is also added to the saved list, and is the only entry.
        assertEquals("[dev1]", AccountManager.getInstance().getAccountNames().toString());

        // No account for this device: the login-type screen, with quick login as the config allows.
        AccountManager.getInstance().removeAccount("dev1");
        // D2 has no account, so the login-type screen opens in place of the account field.
        PreferenceUtils.setDid(app, "D2");
        activity = open();
        await(activity, "mg_login_ll");
        // Quick login shows while the config's one_key switch is unset, and is hidden once it is
        // 1.
        assertTrue(view(activity, "quick_login_ll").isShown());
        server.config.put("one_key", 1);
        AccountManager.getInstance().requestEncryptUsage(app);
        waitFor("config", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceUtils.isQuickLoginOpen(app) == 1;
            }
        });
        activity = open();
        await(activity, "mg_login_ll");
        assertFalse(view(activity, "quick_login_ll").isShown());
    }

    @Test
    public void accountScreenPrefillEyeAndRefusals() throws Exception {
        String uid = passwordLogin("player1", "secret1");
        logins.clear();
        LoginActivity activity = openAccountScreen();
        EditText account = view(activity, "xy_reg_account_et");
        EditText pwd = view(activity, "xy_reg_pwd_et");
        assertEquals(StringUtils.formatAccount("player1"), account.getText().toString());
        // The account screen is filled from the last login: the masked name and the password in
        // full.
        assertEquals("secret1", pwd.getText().toString());

        view(activity, "hide_show_pwd_iv").performClick();
        // The eye switches the field between a visible password and a hidden one; a second click
        // switches it back.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        view(activity, "hide_show_pwd_iv").performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        View login = view(activity, "reg_next_tv");
        View tick = view(activity, "onekeyregin_holder_check_xieyi_iv");
        // The agreement tick starts out ticked, so this first click clears it and the login is
        // refused.
        tick.performClick();
        login.performClick();
        assertEquals("请勾选MG游戏用户协议", ShadowToast.getTextOfLatestToast());
        tick.performClick();
        // The password is emptied first and the account after it; the account message then wins
        // while both are empty, so the account is checked before the password.
        pwd.setText("");
        login.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        account.setText("");
        login.performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        account.setText(StringUtils.formatAccount("player1"));
        pwd.setText("secret1");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is saved before it is removed, so it can be put back for the
        // successful login.
        shadowOf(cm).setActiveNetworkInfo(null);
        login.performClick();
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
        idle();
        // The refused attempt reports no login, even after posted work has run.
        assertTrue(logins.isEmpty());

        // The masked name stands for the recorded account.
        shadowOf(cm).setActiveNetworkInfo(network);
        login.performClick();
        // The login goes through with the masked name, which resolves to player1's uid.
        waitLogins(1);
        assertEquals(uid, logins.get(0).getOpenUid());
    }

    @Test
    public void comebackToastSwitchesAccount() throws Exception {
        final List<LogoutResult> logouts = new ArrayList<LogoutResult>();
        BaseAnchorImpl.logoutCallback = new XYLogoutCallback() {
            @Override
            public void onLogout(LogoutResult result) {
                logouts.add(result);
            }
        };
        String uid = passwordLogin("player1", "secret1");
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The password login counts as login 1 and the auto-login as login 2, which also shows the
        // come-back toast.
        waitLogins(2);
        Toast toast = comebackToasts().get(0);
        toast.getView().findViewById(app.getResources().getIdentifier("toast_change_account", "id",
                app.getPackageName())).performClick();
        idle();
        // Switching account clears the stored uid and token and reports a logout for the old uid.
        assertEquals("", PreferenceUtils.getUid(app));
        assertEquals("", PreferenceUtils.getToken(app));
        assertEquals(1, logouts.size());
        assertEquals(uid, logouts.get(0).getOpenUid());

        LoginActivity activity = open();
        await(activity, "login_holder_login_btn").performClick();
        // Signing in again by button gives login 3 with the same uid and adds no come-back toast.
        waitLogins(3);
        assertEquals(uid, logins.get(2).getOpenUid());
        assertEquals(1, comebackToasts().size());
    }

    @Test
    public void backCancelsLogin() throws Exception {
        LoginActivity activity = open();
        await(activity, "mg_login_ll");
        // Back on the login-type screen reports a cancel and finishes the screen.
        activity.onBackPressed();
        assertEquals(1, logins.size());
        assertEquals(1003, logins.get(0).getCode());
        assertEquals("登录取消", logins.get(0).getMessage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementAndPrivacyOpenStandInPages() throws Exception {
        LoginActivity activity = openAccountScreen();
        String[][] links = {{"onekeyregin_holder_xieyi_tv", "用户协议"}, {"onekeyregin_holder_yinsi_tv", "隐私政策"}};
        for (String[] link : links) {
            view(activity, link[0]).performClick();
            // Each link starts ProtocolActivity with the page's address in its "url" extra.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
            String url = intent.getStringExtra("url");
            ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
            WebView web = view(page, "xy_activity_help_webview");
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            // The "\\A" delimiter makes next() return the whole stream, which must hold the link's
            // title.
            assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains(link[1]));
        }
    }

    @Test
    public void loginScreenLinksOpenTheirScreens() throws Exception {
        passwordLogin("player1", "secret1");
        String[][] links = {{"login_holder_one_key_lregin_btn", "game_account_tv"},
                {"login_holder_phone_regin_btn", "xy_reg_code_et"},
                {"login_holder_forget_pwd_tv", "findpwd_holder_return_login_tv"}};
        for (String[] link : links) {
            // Set again before every open; with it, the saved token does not log in at once, and
            // the login screen with its links is shown.
            PreferenceUtils.setHasChangeAccount(app, "Y");
            LoginActivity activity = open();
            await(activity, link[0]).performClick();
            // Each link leads to a screen recognised by the given view.
            assertNotNull(await(activity, link[1]));
        }
    }
}
