package com.ralvinex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.ralvinex.account.AccountManager;
import com.ralvinex.net.ApiUrl;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.YpfUtils;
import com.xy.xypay.bean.LoginResult;
import com.xy.xypay.inters.XYLoginCallback;
import com.xy.xypay.utils.XYPaySDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.AccountServer;

/**
 * Plays the game's part as the README example does: starts the stand-in server, points the SDK at
 * it, makes the start call and records what reaches the login callback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected AccountServer server;
    protected Application app;
    protected final List<LoginResult> logins = new ArrayList<LoginResult>();

    @Before
    public void startSdk() throws Exception {
        // A fresh process per test: the statics that outlive Robolectric's reset go back to their start.
        for (String name : new ArrayList<String>(AccountManager.getInstance().getAccountNames())) {
            AccountManager.getInstance().removeAccount(name);
        }
        AccountManager.debug = false;
        BaseAnchorImpl.sIsLoginSuccess = false;
        BaseAnchorImpl.isShowFloatBall = true;
        BaseAnchorImpl.isApplicationFloat = false;
        YpfUtils.currentTopActivity = null;
        server = AccountServer.start(0);
        ApiUrl.host = "127.0.0.1:" + server.port();
        XYPaySDK.isHttps = false;
        app = RuntimeEnvironment.getApplication();
        XYPaySDK.init(app);
        BaseAnchorImpl.loginCallback = new XYLoginCallback() {
            @Override
            public void onLogin(LoginResult result) {
                logins.add(result);
            }
        };
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers come from request threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle() throws Exception {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of that id name, searched in the activity's window. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(final Activity activity, String name) {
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
}
