package com.ralvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralvinex.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Logs in with account and password through LoginActivity's account screen. */
public class AccountLoginTest extends SdkTestBase {

    private LoginActivity openAccountScreen() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No saved account and none for this device: the login-type screen, then "account login".
        await(activity, "mg_login_ll").performClick();
        await(activity, "xy_reg_account_et");
        return activity;
    }

    @Test
    public void goodPasswordLogsInAndFinishes() throws Exception {
        final String uid = server.addAccount("player1", "secret1");
        final LoginActivity activity = openAccountScreen();
        ((EditText) view(activity, "xy_reg_account_et")).setText("player1");
        ((EditText) view(activity, "xy_reg_pwd_et")).setText("secret1");
        view(activity, "reg_next_tv").performClick();
        waitFor("login result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !logins.isEmpty();
            }
        });
        assertEquals(1001, logins.get(0).getCode());
        assertEquals(uid, logins.get(0).getOpenUid());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        server.addAccount("player1", "secret1");
        final LoginActivity activity = openAccountScreen();
        ((EditText) view(activity, "xy_reg_account_et")).setText("player1");
        ((EditText) view(activity, "xy_reg_pwd_et")).setText("wrong");
        view(activity, "reg_next_tv").performClick();
        waitFor("refusal toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logins.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
