/*
 * Logs in through the SDK's account screen against a local account server and prints what came
 * back. Robolectric's main looper runs only when idled, so the test alternates short sleeps with
 * idling it through loop(); that lets server replies and the UI work they trigger get delivered.
 * Views are found by resource name, and the login callback writes result, which the polling loop
 * watches alongside the latest toast.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralvinex.net.ApiUrl;
import com.ralvinex.ui.LoginActivity;
import com.ralvinex.utils.BaseAnchorImpl;
import com.xy.xypay.bean.LoginResult;
import com.xy.xypay.inters.XYLoginCallback;
import com.xy.xypay.utils.XYPaySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.AccountServer;

/**
 * The game's part, under Robolectric: starts the stand-in account server, makes the SDK's start
 * call, sets the login callback, opens LoginActivity, logs in with account and password on the
 * account screen and prints the LoginResult (or the server's refusal).
 * Run: mvn -q test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false [-Dpassword=wrong]
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Set only by the login callback; it stays null on a refusal, which shows up as a toast
     * instead.
     */
    private LoginResult result;

    @Test
    public void play() throws Exception {
        // Passes 0 and reads the port actually used back from port(), so the host setting below
        // must come after start.
        AccountServer server = AccountServer.start(0);
        String uid = server.addAccount("demo", "demo123");
        System.out.println("stand-in server on 127.0.0.1:" + server.port() + ", account demo has uid " + uid);

        // Both are set before init and before any request, so the SDK's requests reach the local
        // server over plain HTTP.
        ApiUrl.host = "127.0.0.1:" + server.port();
        XYPaySDK.isHttps = false;
        Application app = RuntimeEnvironment.getApplication();
        XYPaySDK.init(app);
        // Must be in place before the activity is built, because the login can complete during any
        // idle of the looper after the click.
        BaseAnchorImpl.loginCallback = new XYLoginCallback() {
            @Override
            public void onLogin(LoginResult loginResult) {
                result = loginResult;
            }
        };

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The account field is waited for because it shows only after this click takes effect; the
        // password field and next button sit on the same screen and are found directly.
        waitFor(activity, "mg_login_ll").performClick();
        ((EditText) waitFor(activity, "xy_reg_account_et")).setText("demo");
        ((EditText) find(activity, "xy_reg_pwd_et")).setText(System.getProperty("password", "demo123"));
        find(activity, "reg_next_tv").performClick();

        // Polls for at most 10 seconds: a login ends it through result, a refusal through the
        // app's toast; with neither, the else branch prints null.
        long end = System.currentTimeMillis() + 10000;
        while (result == null && ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            loop();
        }
        if (result != null) {
            System.out.println("LoginResult: code=" + result.getCode() + " message=" + result.getMessage()
                    + " openUid=" + result.getOpenUid() + " bindPhone=" + result.isBindPhone());
        } else {
            System.out.println("server said: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("LoginActivity finished: " + activity.isFinishing());
        server.stop();
    }

    /**
     * The sleep gives other threads time to answer, then idle() runs everything queued on the main
     * looper, including the callbacks those answers posted.
     */
    private static void loop() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(LoginActivity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Waits until the view exists and is shown, for at most 10 seconds; after a timeout it returns
     * whatever find gives, possibly null or a hidden view.
     */
    private static View waitFor(LoginActivity activity, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while ((find(activity, name) == null || !find(activity, name).isShown()) && System.currentTimeMillis() < end) {
            loop();
        }
        return find(activity, name);
    }
}
