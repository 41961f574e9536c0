/*
 * Robolectric tests of account-and-password login. One checks that a correct password delivers one
 * login result with the account's uid and closes the activity. The other checks that a refused
 * password toasts the server's text and leaves both the result list and the activity untouched.
 * server, logins, submitLogin, waitLogins and waitFor come from SdkTestBase.
 */
package com.ralvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvinex.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Logs in with account and password through LoginActivity's account screen. */
public class AccountLoginTest extends SdkTestBase {

    @Test
    public void goodPasswordLogsInAndFinishes() throws Exception {
        final String uid = server.addAccount("player1", "secret1");
        // No saved account and none for this device: the login-type screen, then "account login".
        final LoginActivity activity = submitLogin("player1", "secret1");
        waitLogins(1);
        // 1001 is the code these tests expect for a completed login.
        assertEquals(1001, logins.get(0).getCode());
        assertEquals(uid, logins.get(0).getOpenUid());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        server.addAccount("player1", "secret1");
        final LoginActivity activity = submitLogin("player1", "wrong");
        // The refusal comes back from the server later, so the test polls for a toast before
        // checking its text.
        waitFor("refusal toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // An empty logins list shows that a refused login hands no result to the game.
        assertTrue(logins.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
