/*
 * Gives every SDK test the same fixture. Before each test it clears the statics that survive
 * between tests, starts a local AccountServer, points the SDK's host at that server's port and
 * initialises the SDK, and it collects every login result into logins. After each test it stops
 * the server. Answers arrive on request threads, so the helpers poll a condition while running the
 * main looper until it holds. The screen helpers build LoginActivity through Robolectric, find
 * views by their id name and tap them in the order a player would, and passwordLogin chains them
 * into a full login.
 */
package com.ralvinex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.net.ApiUrl;
import com.ralvinex.ui.LoginActivity;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.YpfUtils;
import com.xy.xypay.bean.LoginResult;
import com.xy.xypay.inters.XYLoginCallback;
import com.xy.xypay.utils.XYPaySDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import sdkserver.AccountServer;

/**
 * Plays the game's part as the README example does: starts the stand-in server, points the SDK at
 * it, makes the start call and records what reaches the login callback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Started fresh for each test and stopped in stopServer. Every address the tests build reads
     * its port back through server.port().
     */
    protected AccountServer server;
    protected Application app;
    /**
     * Filled by the login callback set in startSdk, in arrival order. waitLogins counts against
     * its size, so entries are never removed during a test.
     */
    protected final List<LoginResult> logins = new ArrayList<LoginResult>();
    /** The LoginActivity that openAccountScreen opened last. */
    protected ActivityController<LoginActivity> loginScreen;

    @Before
    public void startSdk() throws Exception {
        // A fresh process per test: the statics that outlive Robolectric's reset go back to their start.
        for (String name : new ArrayList<String>(AccountManager.getInstance().getAccountNames())) {
            AccountManager.getInstance().removeAccount(name);
        }
        AccountManager.skipLoginCompletion = false;
        BaseAnchorImpl.sIsLoginSuccess = false;
        BaseAnchorImpl.isShowFloatBall = true;
        BaseAnchorImpl.isApplicationFloat = false;
        YpfUtils.currentTopActivity = null;
        // Started with 0 as the port. The real port is read back from server.port() both for the
        // SDK host and for direct posts.
        server = AccountServer.start(0);
        ApiUrl.host = "127.0.0.1:" + server.port();
        // Page addresses are compared below with http URLs built from the port, and those checks
        // rely on this flag being off.
        XYPaySDK.isHttps = false;
        app = RuntimeEnvironment.getApplication();
        XYPaySDK.init(app);
        // The callback lives in a static field, so it is replaced on every test to record into the
        // current test's list.
        BaseAnchorImpl.loginCallback = new XYLoginCallback() {
            @Override
            public void onLogin(LoginResult result) {
                logins.add(result);
            }
        };
        // Lets work that init posted to the main looper run before the test body starts.
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers come from request threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. fail throws an error, so a timeout ends the loop there.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each round runs the queued main-looper work, where answers from the request threads
            // land, then sleeps 10 ms to give those threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last pass flushes work posted by the same step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle() throws Exception {
        // A fixed 50 ms pause for background threads, then one pass of the main looper. Unlike
        // waitFor, it checks nothing.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of that id name, searched in the activity's window. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(final Activity activity, String name) {
        // Resolves the id by name at run time. getIdentifier gives 0 for a name it does not know.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return (T) activity.getWindow().getDecorView().findViewById(id);
    }

    /** Waits until the view of that id name is on screen and returns it. */
    protected static <T extends View> T await(final Activity activity, final String name) throws Exception {
        waitFor(name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = view(activity, name);
                return v != null && v.isShown();
            }
        });
        return view(activity, name);
    }

    protected static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static void waitToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts, so a matching toast that is followed by a
                // different one never satisfies the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected void waitLogins(final int n) throws Exception {
        waitFor(n + " login results", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for at least n results, not exactly n, so callers pass the current size
                // plus the number they expect.
                return logins.size() >= n;
            }
        });
    }

    /** Posts a form to the stand-in directly and returns its answer. */
    protected String post(String path, String form) throws Exception {
        // Skips the SDK entirely: the form goes straight to the server as the request body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // The \A delimiter makes next() return the whole body as one token. next() throws if the
        // body is empty.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    protected LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Opens the account-and-password screen as a player who chose another way of login does. */
    protected LoginActivity openAccountScreen() throws Exception {
        // Checked before the screen is built. With saved accounts the screen first offers those
        // accounts, so the other-login-way link must be tapped to reach the account option.
        boolean saved = !AccountManager.getInstance().getAccountNames().isEmpty();
        PreferenceUtils.setHasChangeAccount(app, "Y");
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = loginScreen.get();
        if (saved) {
            await(activity, "other_login_way_tv").performClick();
        }
        await(activity, "mg_login_ll").performClick();
        // Waiting for the account field confirms that the account-and-password form is the one on
        // screen.
        await(activity, "xy_reg_account_et");
        return activity;
    }

    /** Enters the name and password on the account screen and taps login; does not wait for the answer. */
    protected LoginActivity submitLogin(String name, String pwd) throws Exception {
        LoginActivity activity = openAccountScreen();
        type(activity, "xy_reg_account_et", name);
        type(activity, "xy_reg_pwd_et", pwd);
        view(activity, "reg_next_tv").performClick();
        return activity;
    }

    /** Logs in on the account screen; leaves uid, token, the record and the account file saved. */
    protected String passwordLogin(String name, String pwd) throws Exception {
        // Creates the account on the server first, so its uid is known before the login runs.
        String uid = server.addAccount(name, pwd);
        submitLogin(name, pwd);
        // Waits for one result more than already recorded, so logins made earlier in the same test
        // cannot satisfy it.
        waitLogins(logins.size() + 1);
        return uid;
    }
}
