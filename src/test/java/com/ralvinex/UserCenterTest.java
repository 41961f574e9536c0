/*
 * Drives the user center and the screens around it end to end against the local server. Each test
 * first logs player1 in through the account screen. It then works UserCenterActivity,
 * BindPhoneActivity, AccountDetailActivity or LogoutActivity by tapping views and dialog buttons
 * found by id name. Logout and bind-phone results are caught through static SDK callbacks into
 * lists. Assertions check the views and also the values saved in PreferenceUtils and on the
 * server. openUserCenter must follow login, because it waits for the nickname that login stores on
 * the server.
 */
package com.ralvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.ui.AccountDetailActivity;
import com.ralvinex.ui.BindPhoneActivity;
import com.ralvinex.ui.LoginActivity;
import com.ralvinex.ui.LogoutActivity;
import com.ralvinex.ui.UserCenterActivity;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.ErrorReporter;
import com.ralvinex.utils.PreferenceUtils;
import com.xy.xypay.bean.BindPhoneResult;
import com.xy.xypay.bean.LogoutResult;
import com.xy.xypay.inters.XYBindPhoneCallback;
import com.xy.xypay.inters.XYLogoutCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The user center opened from the ball (account info, nickname, switch account, hide ball, cancel,
 * bind phone), the account detail pages and the exit-game prompt, each after a real login.
 */
public class UserCenterTest extends SdkTestBase {
    /**
     * Filled by the logout callback set before each test. Tests assert on its size and on its
     * first entry.
     */
    protected final List<LogoutResult> logouts = new ArrayList<LogoutResult>();
    protected String uid;
    protected ActivityController<UserCenterActivity> ucController;

    @Before
    public void setLogoutCallback() {
        // The callback is a static field, so it is replaced before every test and results go to
        // this instance's list.
        BaseAnchorImpl.logoutCallback = new XYLogoutCallback() {
            @Override
            public void onLogout(LogoutResult result) {
                logouts.add(result);
            }
        };
    }

    /** Logs player1 in through LoginActivity's account screen; the server holds the nickname "Hero". */
    protected void login() throws Exception {
        // passwordLogin also creates the account on the server and returns the uid that the
        // assertions below compare against.
        uid = passwordLogin("player1", "secret1");
        // A nickname set earlier.
        post("/user/change_nick", "uid=" + uid + "&token=" + PreferenceUtils.getToken(app) + "&nick=Hero");
    }

    /** Opens the user center as the ball does and waits for the account info. */
    protected UserCenterActivity openUserCenter() throws Exception {
        // The open call only queues an intent. The activity is then built from that exact intent,
        // so it starts with the same extras.
        ErrorReporter.open(app, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ucController = Robolectric.buildActivity(UserCenterActivity.class, intent).setup();
        final UserCenterActivity uc = ucController.get();
        // The nickname view starts with this fixed text, so any other text means the account-info
        // answer has been applied.
        waitFor("account info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"未设置昵称".equals(((TextView) view(uc, "mg_user_nick_name_tv")).getText().toString());
            }
        });
        return uc;
    }

    protected int res(String type, String name) {
        // getIdentifier returns 0 for a name it does not know.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    protected View inDialog(Dialog dialog, String name) {
        return dialog.findViewById(res("id", name));
    }

    /** Taps a ConfirmDialog button after checking its label. */
    protected void tap(Dialog dialog, String button, String label) {
        TextView b = (TextView) inDialog(dialog, button);
        // The label is checked before the click. In these dialogs the button with id yes keeps
        // things as they are and the one with id no carries out the action, as the tests below
        // show.
        assertEquals(label, b.getText().toString());
        b.performClick();
    }

    @Test
    public void openShowsAccountFromServer() throws Exception {
        login();
        UserCenterActivity uc = openUserCenter();
        assertNull(uc.getActionBar());
        assertEquals("Hero", ((TextView) view(uc, "mg_user_nick_name_tv")).getText().toString());
        // player1 is shown with its first two and last two characters kept and three asterisks
        // between them.
        assertEquals("账号:pl***r1", ((TextView) view(uc, "mg_user_account_tv")).getText().toString());
        // The background is compared by resource id. An account with no phone gets
        // mg_user_bind_phone, while the bound case later expects mg_user_bind_phone2.
        assertEquals(res("drawable", "mg_user_bind_phone"),
                shadowOf(view(uc, "mg_user_bind_phone").getBackground()).getCreatedFromResId());
    }

    @Test
    public void nullIdCardLeavesFlagAndClosedCenterIsForgotten() throws Exception {
        login();
        UserCenterActivity uc = openUserCenter();
        // Starts from 0, so the check proves that a null idcard in the answer leaves the stored
        // value untouched.
        PreferenceUtils.setIdCard(app, 0);
        ResponseBean info = new ResponseBean();
        info.setData(new JSONObject("{\"nick\":\"Hero\",\"idcard\":null}"));
        // Feeds the network callback a hand-built answer directly, without going through the
        // server.
        uc.onSuccess(NetWorkAction.EVENT_GET_ACCOUNT_INFO, info);
        assertEquals(0, PreferenceUtils.getIdCard(app));
        assertSame(uc, UserCenterActivity.currentInstance);
        // Destroying the activity clears the static currentInstance, so a closed center is not
        // kept around.
        ucController.pause().stop().destroy();
        assertNull(UserCenterActivity.currentInstance);
    }

    @Test
    public void offlineGivesToastAndNoRequest() throws Exception {
        login();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity must refuse before sending anything, so the nickname
        // keeps its initial text.
        shadowOf(cm).setActiveNetworkInfo(null);
        ErrorReporter.open(app, 0);
        UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
        assertEquals("未设置昵称", ((TextView) view(uc, "mg_user_nick_name_tv")).getText().toString());
    }

    @Test
    public void nicknameChangeIsSentAndShown() throws Exception {
        login();
        UserCenterActivity uc = openUserCenter();
        view(uc, "edit_nick_iv").performClick();
        assertTrue(view(uc, "input_name_ll").isShown());
        // Blank: the editor closes, nothing is sent.
        ((EditText) view(uc, "edit_nick_name_et")).setText("   ");
        // Input that is only whitespace counts as blank.
        view(uc, "confirm_nick_name_tv").performClick();
        idle();
        assertFalse(view(uc, "input_name_ll").isShown());
        // The blank case shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        view(uc, "edit_nick_iv").performClick();
        ((EditText) view(uc, "edit_nick_name_et")).setText("小明");
        view(uc, "confirm_nick_name_tv").performClick();
        // The toast follows the server's answer, so it marks the end of the request.
        waitToast("昵称修改成功");
        assertEquals("小明", ((TextView) view(uc, "mg_user_nick_name_tv")).getText().toString());
        // The name row is visible again, so the editor has been swapped back out.
        assertTrue(view(uc, "nick_name_ll").isShown());
        // Finishing first lets openUserCenter build a new activity that reads the nickname back
        // from the server.
        uc.finish();
        // The server keeps it: a new user center shows it.
        assertEquals("小明", ((TextView) view(openUserCenter(), "mg_user_nick_name_tv")).getText().toString());
    }

    @Test
    public void nicknameRefusalIsShown() throws Exception {
        login();
        UserCenterActivity uc = openUserCenter();
        // The token no longer valid: the server refuses.
        PreferenceUtils.setToken(app, "stale");
        view(uc, "edit_nick_iv").performClick();
        ((EditText) view(uc, "edit_nick_name_et")).setText("Ace");
        view(uc, "confirm_nick_name_tv").performClick();
        // The server's refusal text is shown, and the old nickname stays on screen.
        waitToast("登录已失效，请重新登录");
        assertEquals("Hero", ((TextView) view(uc, "mg_user_nick_name_tv")).getText().toString());
    }

    @Test
    public void switchAccountSignsOutAndNextLoginShowsLoginScreen() throws Exception {
        login();
        UserCenterActivity uc = openUserCenter();
        // Each tap opens a new dialog, so the latest dialog is fetched again after every tap.
        view(uc, "change_account_ll").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, "yes", "否");
        assertFalse(dialog.isShowing());
        // Declining leaves the saved uid in place.
        assertEquals(uid, PreferenceUtils.getUid(app));

        view(uc, "change_account_ll").performClick();
        dialog = ShadowDialog.getLatestDialog();
        tap(dialog, "no", "是");
        // Lets the logout callback and the finish run on the main looper.
        idle();
        assertTrue(uc.isFinishing());
        assertEquals(1, logouts.size());
        // Exit game reports the same code 1001, so only the message tells the two logouts apart.
        assertEquals(1001, logouts.get(0).getCode());
        assertEquals("切换账号", logouts.get(0).getMessage());
        assertEquals(uid, logouts.get(0).getOpenUid());
        assertEquals("", PreferenceUtils.getUid(app));
        assertEquals("", PreferenceUtils.getToken(app));
        assertFalse(BaseAnchorImpl.sIsLoginSuccess);

        // A new LoginActivity after the sign-out shows the login button and does not log in by
        // itself, so the count stays at 1.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(await(next, "login_holder_login_btn").isShown());
        idle();
        assertEquals(1, logins.size());
    }

    @Test
    public void hiddenBallStaysHidden() throws Exception {
        login();
        UserCenterActivity uc = openUserCenter();
        view(uc, "user_form_ll").performClick();
        tap(ShadowDialog.getLatestDialog(), "yes", "否");
        assertTrue(BaseAnchorImpl.isShowFloatBall);
        view(uc, "user_form_ll").performClick();
        tap(ShadowDialog.getLatestDialog(), "no", "是");
        assertFalse(BaseAnchorImpl.isShowFloatBall);
        // Cleared, so only services started after the center closes are seen below.
        shadowOf(app).clearStartedServices();
        view(uc, "mg_close_iv").performClick();
        assertTrue(uc.isFinishing());
        ucController.pause().stop().destroy();
        // Another activity goes through pause and resume, then five seconds of looper time pass.
        // No service may start, which shows that hiding the ball lasts past the center's closing.
        Robolectric.buildActivity(Activity.class).setup().pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void cancelAccountNeedsTypedPhraseThenSignsOut() throws Exception {
        login();
        UserCenterActivity uc = openUserCenter();
        view(uc, "user_custom_ll").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) inDialog(dialog, "et_input")).setText("注销");
        // Text that is not the exact required phrase is refused with a toast, and the dialog stays
        // open.
        inDialog(dialog, "bt_confirm").performClick();
        assertEquals("请手动输入确认注销", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) inDialog(dialog, "et_input")).setText("确认注销");
        inDialog(dialog, "bt_confirm").performClick();
        waitToast("帐号注销成功");
        assertTrue(uc.isFinishing());
        assertEquals("", PreferenceUtils.getUid(app));
        // The logout result is delivered later on the main looper, so 500 ms of looper time runs
        // before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, logouts.size());
        assertEquals(uid, logouts.get(0).getOpenUid());
        // The server refuses the account from now on.
        assertTrue(post("/user/login", "account=player1&password=secret1").contains("账号已注销"));
    }

    /**
     * Filled only once a test has called setBindCallback.
     */
    protected final List<BindPhoneResult> binds = new ArrayList<BindPhoneResult>();

    protected void setBindCallback() {
        BaseAnchorImpl.bindPhoneCallback = new XYBindPhoneCallback() {
            @Override
            public void onBindPhone(BindPhoneResult result) {
                binds.add(result);
            }
        };
    }

    @Test
    public void bindPhoneFromUserCenterWithCountdown() throws Exception {
        login();
        setBindCallback();
        UserCenterActivity uc = openUserCenter();
        view(uc, "bind_phone_ll").performClick();
        ActivityController<BindPhoneActivity> c = Robolectric.buildActivity(BindPhoneActivity.class,
                shadowOf(uc).getNextStartedActivity()).setup();
        final BindPhoneActivity b = c.get();
        EditText phone = view(b, "xy_activity_bind_phone_phone");
        TextView getCode = view(b, "xy_activity_bind_phone_getcode");
        // Ten digits is rejected locally, before any request is made.
        phone.setText("1380000111");
        getCode.performClick();
        assertEquals("手机号码为空或者格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("13800001111");
        getCode.performClick();
        waitToast("验证码发送成功");
        assertFalse(getCode.isEnabled());
        // The button text is the seconds left followed by s. A value above 50 means the count
        // started near a minute.
        int left = Integer.parseInt(getCode.getText().toString().replace("s", ""));
        assertTrue(left > 50);
        // One second of looper time lowers the count by exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals((left - 1) + "s", getCode.getText().toString());
        view(b, "xy_activity_bind_phone_ok").performClick();
        // An empty code is refused locally.
        assertEquals("手机号码和验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) view(b, "xy_activity_bind_phone_code")).setText(server.lastSmsCode("13800001111"));
        view(b, "xy_activity_bind_phone_ok").performClick();
        // A successful bind makes the activity finish itself, so that is the signal polled for.
        waitFor("bound", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return b.isFinishing();
            }
        });
        assertEquals(1, binds.size());
        assertEquals(uid, binds.get(0).getUid());
        assertEquals("13800001111", binds.get(0).getPhone());
        assertEquals("13800001111", PreferenceUtils.getPhone(app));
        // Sixty more seconds runs the countdown out. The button is then re-enabled with its reset
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        // Back in the user center: the icon shows the bound phone.
        c.pause().stop().destroy();
        // Resuming the center makes it fetch again, and the background switches to the bound
        // drawable once the answer arrives.
        ucController.pause().resume();
        final View icon = view(uc, "mg_user_bind_phone");
        waitFor("bound icon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(icon.getBackground()).getCreatedFromResId() == res("drawable", "mg_user_bind_phone2");
            }
        });
    }

    @Test
    public void bindPhoneFragmentInAccountDetail() throws Exception {
        login();
        setBindCallback();
        final AccountDetailActivity a = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent(app, AccountDetailActivity.class).putExtra("account fragment type", 5)).setup().get();
        // Fragment type 5 selects the bind-phone page, as the title confirms.
        assertEquals("绑定手机", ((TextView) view(a, "xy_activity_account_detail_title_tv")).getText().toString());
        ((EditText) view(a, "fragment_bindphone_phone_ed")).setText("13800002222");
        view(a, "fragment_bindphone_get_security_code_tv").performClick();
        // This page uses toast texts that differ from BindPhoneActivity's.
        waitToast("验证码已发送");
        ((EditText) view(a, "fragment_bindphone_security_code_ed")).setText("x");
        view(a, "fragment_bindphone_bind_btn").performClick();
        // The server refuses a wrong code, and the page stays open for another try.
        waitToast("验证码错误");
        assertFalse(a.isFinishing());
        ((EditText) view(a, "fragment_bindphone_security_code_ed")).setText(server.lastSmsCode("13800002222"));
        view(a, "fragment_bindphone_bind_btn").performClick();
        waitToast("绑定成功");
        assertTrue(a.isFinishing());
        assertEquals("13800002222", binds.get(0).getPhone());
        assertTrue(binds.get(0).isBound());
        assertEquals("13800002222", PreferenceUtils.getPhone(app));
    }

    @Test
    public void accountSecurityAndPayHistory() throws Exception {
        login();
        // Type 4 is the security page. The data extra supplies the phone shown, while the account
        // name comes from the login.
        AccountDetailActivity a = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent(app, AccountDetailActivity.class).putExtra("account fragment type", 4)
                        .putExtra("data", "13800003333")).setup().get();
        assertEquals("账号安全", ((TextView) view(a, "xy_activity_account_detail_title_tv")).getText().toString());
        assertEquals("账号：player1", ((TextView) view(a, "fragment_accountsecurity_account_tv")).getText().toString());
        assertEquals("手机号：13800003333", ((TextView) view(a, "fragment_accountsecurity_phone_tv")).getText().toString());
        view(a, "xy_activity_account_detail_back_btn").performClick();
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent(app, AccountDetailActivity.class).putExtra("account fragment type", 6)).setup().get();
        assertEquals("充值记录", ((TextView) view(a, "xy_activity_account_detail_title_tv")).getText().toString());
        WebView web = view(a, "fragment_payhistory_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        // The page address carries the uid and the current token as query parameters.
        assertEquals("http://127.0.0.1:" + server.port() + "/page/paylog?uid=" + uid + "&token="
                + PreferenceUtils.getToken(app), url);
        // Fetching the same address directly shows that the server serves the page for this token.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("player1"));
        // Its file chooser opens the system's picker.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Looked up on the client's runtime class by reflection and made accessible before the
        // call. The picker must start a chooser intent.
        Method choose = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        choose.setAccessible(true);
        choose.invoke(chrome, (ValueCallback<Uri>) picked -> { });
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        // replaceAll cuts from token= to the end, so the token is replaced by a wrong one, and the
        // server answers that with 403.
        HttpURLConnection stale = (HttpURLConnection) new URL(url.replaceAll("token=.*", "token=stale")).openConnection();
        assertEquals(403, stale.getResponseCode());
    }

    @Test
    public void exitGameAsksThenTellsGame() throws Exception {
        login();
        // LogoutActivity shows its confirm dialog as soon as it is set up.
        LogoutActivity l = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        // The yes button cancels: the activity closes and no logout is reported.
        tap(ShadowDialog.getLatestDialog(), "yes", "取消");
        assertTrue(l.isFinishing());
        assertTrue(logouts.isEmpty());

        l = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认是否退出游戏？", ((TextView) inDialog(dialog, "message")).getText().toString());
        // The no button confirms the exit, which is reported to the game with the uid of the
        // logged-in account.
        tap(dialog, "no", "确定");
        assertTrue(l.isFinishing());
        assertEquals(1, logouts.size());
        assertEquals(1001, logouts.get(0).getCode());
        assertEquals("退出游戏", logouts.get(0).getMessage());
        assertEquals(uid, logouts.get(0).getOpenUid());
    }
}
