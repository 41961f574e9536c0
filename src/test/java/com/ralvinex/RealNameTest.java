/*
 * Checks the real-name steps that run at login, on the real-name screen and in
 * SelectAutonymDialog, all under Robolectric. The server from SdkTestBase sets each account's
 * adult status and config switches. login() installs an XYRecfectCallback that appends "success"
 * or "fail" to recfect, so tests can assert the exact order of callback results. Login results
 * arrive in the inherited logins list, where 1001 means completed and 1002 failed. Dialog views
 * are looked up by resource name, and PreferenceUtils is read or seeded to check or steer which
 * step is shown.
 */
package com.ralvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralvinex.account.AccountManager;
import com.ralvinex.dialog.SelectAutonymDialog;
import com.ralvinex.ui.LoginActivity;
import com.ralvinex.ui.RealNameActivity;
import com.ralvinex.ui.UserCenterActivity;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.ErrorReporter;
import com.ralvinex.utils.PreferenceUtils;
import com.xy.xypay.inters.XYRecfectCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The anti-addiction dialog at login, the real-name screen and the game's real-name/phone picker. */
public class RealNameTest extends SdkTestBase {
    /**
     * ID-card number that the bind flows here accept; after binding it, the stored adult value
     * becomes "1" (see realNameScreenBindsAndRefreshesAdultStatus).
     */
    private static final String ADULT_ID = "110101199001011234";
    /**
     * Callback outcomes in arrival order, compared through toString, e.g. "[success, fail]".
     */
    private final List<String> recfect = new ArrayList<String>();

    /** Signs in player1 on the account screen; returns the LoginActivity. */
    private LoginActivity login(int adultStatus) throws Exception {
        server.addAccount("player1", "secret1");
        // The status is set before the login is submitted so that the login answer already carries
        // it.
        server.setAdultStatus("player1", adultStatus);
        // The static callback field is replaced on every login so that outcomes land in this
        // test's list and not in one left by an earlier test.
        BaseAnchorImpl.xyRecfectCallback = new XYRecfectCallback() {
            @Override
            public void onSuccess() {
                recfect.add("success");
            }

            @Override
            public void onFail() {
                recfect.add("fail");
            }
        };
        // Returns as soon as the form is submitted; callers that need the result wait with
        // waitLogins.
        return submitLogin("player1", "secret1");
    }

    private void loggedIn() throws Exception {
        // With status 0 the login completes on its own, which is why waitLogins(1) follows
        // directly.
        login(0);
        waitLogins(1);
    }

    /** Waits for the anti-addiction dialog and returns it. */
    private Dialog antiAddiction() throws Exception {
        // A one-element array lets the anonymous Callable hand the dialog out; if several qualify,
        // the last one scanned wins.
        final Dialog[] found = new Dialog[1];
        waitFor("anti-addiction dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // The dialog is recognised by containing anti_addiction_ok_btn, not by its
                    // class.
                    if (d.isShowing() && dialogView(d, "anti_addiction_ok_btn") != null) {
                        found[0] = d;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static View dialogView(Dialog d, String name) {
        // Resolves the id by name in the app's package at run time, because the tests address
        // views only by their string names.
        return d.findViewById(d.getContext().getResources().getIdentifier(name, "id", d.getContext().getPackageName()));
    }

    @Test
    public void status1DialogBindsIdCardAndCompletesLogin() throws Exception {
        LoginActivity activity = login(1);
        Dialog dialog = antiAddiction();
        // While the dialog is open the login is held back and no result has been reported yet.
        assertTrue(logins.isEmpty());
        ((EditText) dialogView(dialog, "anti_addiction_name_edit")).setText("张三");
        dialogView(dialog, "anti_addiction_ok_btn").performClick();
        // A name alone, with the ID field still empty, is refused with the verify-failed tip.
        waitToast(activity.getString(R.string.anti_addiction_verify_failed_tip));
        ((EditText) dialogView(dialog, "anti_addiction_id_edit")).setText("12345");
        dialogView(dialog, "anti_addiction_ok_btn").performClick();
        waitToast("姓名或身份证号不正确");
        // A refused ID keeps the dialog open so the player can correct it.
        assertTrue(dialog.isShowing());
        ((EditText) dialogView(dialog, "anti_addiction_id_edit")).setText(ADULT_ID);
        dialogView(dialog, "anti_addiction_ok_btn").performClick();
        // The accepted ID finishes the held login: code 1001, dialog closed, ID-card flag stored
        // as 1 and the activity finishing.
        waitLogins(1);
        assertEquals(1001, logins.get(0).getCode());
        assertFalse(dialog.isShowing());
        assertEquals(1, PreferenceUtils.getIdCard(app));
        assertTrue(activity.isFinishing());

        // The next login (automatic, the token is kept): status 1 with a bound ID card, no dialog.
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitLogins(2);
        assertEquals(1001, logins.get(1).getCode());
        assertFalse(dialog.isShowing());
        // Every anti-addiction dialog ever shown must be the first one, proving the automatic
        // login opened none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(d == dialog || dialogView(d, "anti_addiction_ok_btn") == null);
        }
    }

    @Test
    public void closingDialogWithStatus1FailsLogin() throws Exception {
        LoginActivity activity = login(1);
        dialogView(antiAddiction(), "anti_addiction_cancel_btn").performClick();
        // Runs the pending main-looper work; the failed result is then present without polling.
        idle();
        assertEquals(1, logins.size());
        assertEquals(1002, logins.get(0).getCode());
        // Closing under status 1 ends the login as a failure with this message.
        assertEquals("登录失败", logins.get(0).getMessage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingDialogWithStatus2CompletesLogin() throws Exception {
        LoginActivity activity = login(2);
        // Unlike status 1, closing under status 2 still lets the login complete with 1001.
        dialogView(antiAddiction(), "anti_addiction_cancel_btn").performClick();
        waitLogins(1);
        assertEquals(1001, logins.get(0).getCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void realNameScreenBindsAndRefreshesAdultStatus() throws Exception {
        loggedIn();
        // Opens the user center; its start intent is taken from the application's started-activity
        // queue.
        ErrorReporter.open(app, 0);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        view(center, "real_name_ll").performClick();
        // This intent is kept and reused at the end to rebuild the screen after binding.
        Intent intent = shadowOf(center).getNextStartedActivity();
        RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class, intent).setup().get();
        assertTrue(view(screen, "real_name_ll").isShown());
        ((EditText) view(screen, "input_real_name_et")).setText("张三");
        ((EditText) view(screen, "input_idcard_et")).setText(ADULT_ID);
        view(screen, "real_name_confirm_tv").performClick();
        waitToast("实名认证成功");
        assertTrue(screen.isFinishing());
        // Binding stores the ID-card flag right away, before the adult status is refreshed.
        assertEquals(1, PreferenceUtils.getIdCard(app));
        // fetchUserBasic stores the new adult status, then mHandler what=3 follows 500 ms later.
        waitFor("adult status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(PreferenceUtils.getAdult(app));
            }
        });
        // Advances the main looper past the 500 ms delay so the delayed message reports to the
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Exactly one success, with no repeat from the refresh.
        assertEquals("[success]", recfect.toString());

        // A fresh screen reads the stored state and shows the already-verified view instead of the
        // form.
        screen = Robolectric.buildActivity(RealNameActivity.class, intent).setup().get();
        assertFalse(view(screen, "real_name_ll").isShown());
        assertTrue(view(screen, "has_real_name_tv").isShown());
    }

    @Test
    public void selectAutonymOffersBothAndReportsRealNameSuccess() throws Exception {
        loggedIn();
        ActivityController<SelectAutonymDialog> c =
                Robolectric.buildActivity(SelectAutonymDialog.class).setup();
        final SelectAutonymDialog dialog = c.get();
        // With neither ID card nor phone stored, the picker offers phone binding alongside real
        // name.
        assertTrue(view(dialog, "mTextBindPhone").isShown());
        view(dialog, "mTextRealName").performClick();
        ((EditText) await(dialog, "mEditRealName")).setText("张三");
        ((EditText) view(dialog, "mEditCardNum")).setText(ADULT_ID);
        view(dialog, "mLayoutConfirm").performClick();
        waitFor("picker finished", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.isFinishing();
            }
        });
        c.destroy();
        // Checked after the activity is destroyed, so the outcome does not depend on teardown.
        assertEquals("[success]", recfect.toString());
        assertEquals(1, PreferenceUtils.getIdCard(app));
    }

    @Test
    public void selectAutonymClosedUnfinishedFailsOnlyWithRealNamePay() throws Exception {
        loggedIn();
        // Without real-name pay, closing the unfinished picker still reports success.
        closePicker();
        assertEquals("[success]", recfect.toString());
        server.config.put("auth_pay", 1);
        // Fetches the config again so the new auth_pay switch reaches PreferenceUtils; the wait
        // below confirms it was stored.
        AccountManager.getInstance().requestEncryptUsage(app);
        waitFor("real-name pay switch", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceUtils.isRealNamePayOpen(app) == 1;
            }
        });
        closePicker();
        // With real-name pay on, the same close now appends fail.
        assertEquals("[success, fail]", recfect.toString());
    }

    private void closePicker() throws Exception {
        ActivityController<SelectAutonymDialog> c = Robolectric.buildActivity(SelectAutonymDialog.class).setup();
        // The close image finishes the picker without any step being completed.
        view(c.get(), "mImageClosed").performClick();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void selectAutonymShowsOnlyTheMissingStep() throws Exception {
        loggedIn();
        // ID card already bound: only the phone step should be shown.
        PreferenceUtils.setIdCard(app, 1);
        SelectAutonymDialog dialog = Robolectric.buildActivity(SelectAutonymDialog.class).setup().get();
        assertTrue(await(dialog, "fragment_bindphone_bind_btn").isShown());
        assertNull(view(dialog, "mTextRealName"));

        PreferenceUtils.setIdCard(app, 0);
        // Phone stored but no ID card: only the real-name form should be shown.
        PreferenceUtils.setPhone(app, "13800000000");
        dialog = Robolectric.buildActivity(SelectAutonymDialog.class).setup().get();
        assertTrue(await(dialog, "mLayoutConfirm").isShown());
        assertNull(view(dialog, "fragment_bindphone_bind_btn"));
    }
}
