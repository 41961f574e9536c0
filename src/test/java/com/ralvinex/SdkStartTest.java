/*
 * Tests what XYPaySDK.init sets up through the switch-config request. Values put into
 * server.config before init end up in PreferenceUtils, in SdkTtClient statics and in how
 * LoginActivity looks. It also exercises calls a game makes (getGameUrl, queryBindPhone), the
 * device-id fallback, and the loading dialog shown while a request is open. Reflection reaches
 * AccountManager.retryCount and the handler inside CancelableAction, so that a certificate-failure
 * message can be replayed against the config callback. Most tests first wait for the config answer
 * from setUp so that it cannot overwrite later changes.
 */
package com.ralvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.net.ApiUrl;
import com.ralvinex.net.CancelableAction;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.ui.LoginActivity;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.xy.xypay.bean.BindPhoneResult;
import com.xy.xypay.utils.SdkTtClient;
import com.xy.xypay.utils.XYPaySDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start's switch-config request, the calls a game makes and the loading dialog of requests. */
public class SdkStartTest extends SdkTestBase {

    /** Waits for the answer to the config request that setUp's start sent (the stand-in's float: 1). */
    private void firstConfigAnswer() throws Exception {
        waitFor("config answer", () -> PreferenceUtils.isFloatOpen(app) == 1);
    }

    private static boolean dialogShowing() {
        // Null before any dialog has been shown, hence the check.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    @Test
    public void startAppliesSwitchConfigToScreens() throws Exception {
        firstConfigAnswer();
        // Encryption is off after the first answer.
        assertFalse(PreferenceUtils.isEncry(app));
        // Cleared so the wait below is only satisfied by the new answer.
        SdkTtClient.appId = null;
        server.config.put("one_key", 1);
        server.config.put("account_reg", 1);
        server.config.put("gravity", 2);
        // An encrypt value of 0 turns isEncry on, as the assertion after the wait shows.
        server.config.put("encrypt", 0);
        server.config.put("toutiao_appid", "tt-1");
        server.config.put("toutiao_app_name", "game");
        server.config.put("toutiao_channel", "store");
        XYPaySDK.init(app);
        // All three toutiao fields are present, so they are copied into SdkTtClient.
        waitFor("analytics ids", () -> "tt-1".equals(SdkTtClient.appId));
        assertEquals("game", SdkTtClient.appName);
        assertEquals("store", SdkTtClient.channel);
        assertTrue(PreferenceUtils.isEncry(app));

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // gravity 2 makes the login screen request landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        await(activity, "mg_login_ll");
        // one_key 1 hides quick login, as in RegistrationTest.
        assertFalse(view(activity, "quick_login_ll").isShown());
        view(activity, "mg_login_ll").performClick();
        assertEquals("手机号登录", ((TextView) await(activity, "register_tv")).getText().toString());
    }

    @Test
    public void analyticsIdsNeedAllThreeFields() throws Exception {
        firstConfigAnswer();
        SdkTtClient.appId = null;
        // toutiao_channel is left out, so SdkTtClient must stay unset.
        server.config.put("toutiao_appid", "tt-1");
        server.config.put("toutiao_app_name", "game");
        server.config.put("gravity", 2);
        XYPaySDK.init(app);
        // gravity serves as the sign that this answer was applied, since appId cannot show it.
        waitFor("config answer", () -> PreferenceUtils.getGravity(app) == 2);
        assertEquals(null, SdkTtClient.appId);
    }

    @Test
    public void unverifiedCertificateRetriesOverHttpThreeTimes() throws Exception {
        firstConfigAnswer();
        Field retries = AccountManager.class.getDeclaredField("retryCount");
        retries.setAccessible(true);
        // Resets the counter so this test sees the full number of retries.
        retries.setInt(AccountManager.getInstance(), 0);
        // The config request's callback as requestEncryptUsage builds it; message 4 as RequestTask sends it.
        Constructor<?> ctor = Class.forName("com.ralvinex.account.SwitchConfigCallback")
                .getDeclaredConstructor(AccountManager.class, Context.class);
        ctor.setAccessible(true);
        // Builds the same callback pair the config request uses, so messages can be fed to it
        // directly.
        CancelableAction<?, ?> action = new CancelableAction((NetListener) ctor.newInstance(AccountManager.getInstance(), app),
                NetWorkAction.EVENT_SWITCH_CONFIG);
        Field handler = CancelableAction.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // Four certificate failures: the first three each retry over plain HTTP and store gravity
        // i; the fourth does not retry, so gravity stays 3.
        for (int i = 1; i <= 4; i++) {
            final int gravity = i;
            XYPaySDK.isHttps = true;
            server.config.put("gravity", gravity);
            ((Handler) handler.get(action)).sendEmptyMessage(4);
            if (i <= 3) {
                waitFor("retry " + i, () -> PreferenceUtils.getGravity(app) == gravity);
            } else {
                idle();
            }
            // Every failure clears isHttps, including the fourth, which is not retried.
            assertFalse(XYPaySDK.isHttps);
        }
        // Gives a late retry time to land; gravity still being 3 proves there were only three
        // retries.
        Thread.sleep(300);
        idle();
        assertEquals(3, PreferenceUtils.getGravity(app));
    }

    @Test
    public void gameUrlReachesTheGame() throws Exception {
        final List<String> urls = new ArrayList<String>();
        XYPaySDK.getGameUrl(url -> urls.add(url));
        waitFor("game url", () -> !urls.isEmpty());
        // The URL is built from the local server's port plus "/page/games".
        assertEquals("http://127.0.0.1:" + server.port() + "/page/games", urls.get(0));
    }

    @Test
    public void bindPhoneStateReachesTheGame() throws Exception {
        final String uid = passwordLogin("player1", "secret1");
        final List<BindPhoneResult> results = new ArrayList<BindPhoneResult>();
        // The game receives the state through this static callback.
        BaseAnchorImpl.bindPhoneCallback = result -> results.add(result);
        XYPaySDK.queryBindPhone();
        waitFor("bind state", () -> results.size() == 1);
        assertEquals(uid, results.get(0).getUid());
        // A fresh player has no phone bound.
        assertFalse(results.get(0).isBound());

        final List<Object> answers = new ArrayList<Object>();
        AccountManager.getInstance().requestBindMobileCode((action, obj) -> answers.add(obj), "13800138000");
        waitFor("sms code", () -> answers.size() == 1);
        AccountManager.getInstance().bindMobile((action, obj) -> answers.add(obj), "13800138000",
                server.lastSmsCode("13800138000"));
        waitFor("bound", () -> answers.size() == 2);
        XYPaySDK.queryBindPhone();
        waitFor("bind state", () -> results.size() == 2);
        assertEquals(uid, results.get(1).getUid());
        assertTrue(results.get(1).isBound());
        // After binding, the query reports the same uid, bound, with that number.
        assertEquals("13800138000", results.get(1).getPhone());
    }

    /** The phone-login screen, which sends nothing by itself, with a phone number entered. */
    private LoginActivity phoneScreen() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(activity, "mobile_login_ll").performClick();
        ((EditText) await(activity, "xy_reg_mobile_et")).setText("13800138000");
        return activity;
    }

    @Test
    public void deviceIdFallsBackWhenThePhoneIdIsRefused() {
        // Deleting the cached id file forces a new id to be generated.
        new File(Environment.getExternalStorageDirectory(), ".xy_did").delete();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        String did = PreferenceUtils.getIMEI(app);
        assertFalse(did.isEmpty());
        // A second call returns the same id, so the fallback value is kept between calls.
        assertEquals(did, PreferenceUtils.getIMEI(app));
    }

    @Test
    public void loadingDialogShowsUntilTheAnswer() throws Exception {
        LoginActivity activity = phoneScreen();
        view(activity, "reg_mobile_code_tv").performClick();
        // The dialog shows as soon as the click sends the request.
        assertTrue(dialogShowing());
        // The message is the second child of the dialog's content layout.
        ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("正在加载中。。。", ((TextView) box.getChildAt(1)).getText().toString());
        // The dialog closes once the server has answered.
        waitFor("answer", () -> !dialogShowing());
        assertTrue(server.lastSmsCode("13800138000") != null);
    }

    @Test
    public void loadingDialogClosesOnBackTimeoutAndNetworkFailure() throws Exception {
        LoginActivity activity = phoneScreen();
        // A listening socket that is never accepted from, so requests to it wait without an
        // answer.
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        ApiUrl.host = "127.0.0.1:" + silent.getLocalPort();
        try {
            view(activity, "reg_mobile_code_tv").performClick();
            assertTrue(dialogShowing());
            // Back closes the dialog while the request is still open.
            ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(dialogShowing());

            view(activity, "reg_mobile_code_tv").performClick();
            // After 29 s the dialog is still showing; after 30 s in total it closes, so the
            // timeout is 30 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            assertTrue(dialogShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(dialogShowing());
        } finally {
            // Closing the socket drops the waiting connections, which fail and report it through a
            // toast.
            silent.close();
        }
        // The server hangs up: the requests fail and say so.
        waitFor("failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("http connet failed IOException"));
    }
}
