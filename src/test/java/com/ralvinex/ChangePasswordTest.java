/*
 * Robolectric tests of changing the logged-in account's password. They cover ModifyPwdActivity, by
 * old password or by SMS code, and AccountDetailActivity's change-password fragment. Each test
 * first logs in for real through loginAs so the screens find a current account. It then drives
 * views by resource name and checks toasts, whether the activity finishes, the locally saved
 * password and the last-login record. Idling the main looper for 61 seconds carries the
 * code-resend countdown to its end.
 */
package com.ralvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.ui.AccountDetailActivity;
import com.ralvinex.ui.BindPhoneActivity;
import com.ralvinex.ui.ModifyPwdActivity;
import com.ralvinex.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Changing the password of the logged-in account: ModifyPwdActivity and ChangePwdFragment. */
public class ChangePasswordTest extends SdkTestBase {
    /**
     * An 11-digit number starting with 1, so phone checks accept it; it is later expected back
     * masked as 138****0002.
     */
    private static final String PHONE = "13800000002";

    /**
     * Runs after every test and winds down the base class's loginScreen controller in lifecycle
     * order: pause, stop, destroy.
     */
    @After
    public void closeLogin() {
        loginScreen.pause().stop().destroy();
    }

    /** Adds the account and logs in through the account screen: uid, token and the last-login record are real. */
    private void loginAs(String name, String pwd, String phone) throws Exception {
        // Tests pass an empty phone for an account created without a bound phone.
        server.addAccount(name, pwd, phone);
        submitLogin(name, pwd);
        waitLogins(1);
        // Checking the login code here stops a test before any password screen opens, so a later
        // failure points at the password flow itself.
        assertEquals(1001, logins.get(0).getCode());
    }

    /**
     * setup runs create, start and resume. The phone extra decides the SMS panel: a number shows
     * it masked, while null shows the not-bound panel.
     */
    private ModifyPwdActivity openModify(String phone) {
        Intent intent = new Intent(app, ModifyPwdActivity.class).putExtra("phone", phone);
        return Robolectric.buildActivity(ModifyPwdActivity.class, intent).setup().get();
    }

    /**
     * Reads the password AccountManager saved locally under this name, not the server's copy.
     */
    private void assertSaved(String name, String pwd) {
        assertEquals(pwd, AccountManager.getInstance().getAccounts().get(name).getPassword());
    }

    @Test
    public void modifyWithOldPasswordSavesNewOne() throws Exception {
        loginAs("player1", "secret1", "");
        ModifyPwdActivity activity = openModify("");
        // The old-password box opens pre-filled with the saved password of the logged-in account.
        assertEquals("secret1", ((EditText) view(activity, "xy_activity_modify_pwd_old_pwd")).getText().toString());
        // An empty new password is rejected on the device, so the toast is already present right
        // after the click.
        view(activity, "xy_activity_modify_pwd_ok").performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // A wrong old password is checked by the server, so its refusal must be awaited, and the
        // screen has to stay open.
        type(activity, "xy_activity_modify_pwd_old_pwd", "wrong");
        type(activity, "xy_activity_modify_pwd_new_pwd", "fresh1");
        view(activity, "xy_activity_modify_pwd_ok").performClick();
        waitToast("原密码错误");
        assertFalse(activity.isFinishing());
        // Only the old-password field changes here; the new password typed earlier is still in
        // place.
        type(activity, "xy_activity_modify_pwd_old_pwd", "secret1");
        view(activity, "xy_activity_modify_pwd_ok").performClick();
        waitToast("修改密码成功");
        assertTrue(activity.isFinishing());
        assertSaved("player1", "fresh1");
        // The last-login record joins name and password with &#&, so it must now carry the new
        // password.
        assertTrue(PreferenceUtils.getLastUserLogin(app).startsWith("player1&#&fresh1&#&"));
    }

    @Test
    public void modifyBySmsCodeWithBoundPhone() throws Exception {
        loginAs("player2", "secret2", PHONE);
        ModifyPwdActivity activity = openModify(PHONE);
        // Choosing the phone method shows the SMS panel and hides the old-password panel.
        view(activity, "xy_activity_modify_pwd_by_phone").performClick();
        assertEquals(View.VISIBLE, view(activity, "xy_activity_modify_pwd_usephone").getVisibility());
        assertEquals(View.GONE, view(activity, "xy_activity_modify_pwd_usepwd").getVisibility());
        assertEquals("138****0002",
                ((TextView) view(activity, "xy_activity_modify_pwd_usephone_phone")).getText().toString());
        view(activity, "xy_activity_modify_pwd_ok").performClick();
        // An empty code and password are rejected on the device, before any request is sent.
        assertEquals("验证码或密码不能为空", ShadowToast.getTextOfLatestToast());

        TextView getCode = view(activity, "xy_activity_modify_pwd_usephone_getcode");
        // After a successful send the button is disabled and counts down; its text matches 5, a
        // digit, then s, meaning 50s to 59s.
        getCode.performClick();
        waitToast("验证码发送成功");
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("5\\ds"));
        // Idling 61 seconds of looper time runs out the countdown, after which the button shows
        // its retry text and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // server.lastSmsCode gives the code the test server issued for this phone, so the correct
        // code is typed in.
        type(activity, "xy_activity_modify_pwd_usephone_code", server.lastSmsCode(PHONE));
        type(activity, "xy_activity_modify_pwd_usephone_new_pwd", "fresh2");
        view(activity, "xy_activity_modify_pwd_ok").performClick();
        waitToast("修改密码成功");
        assertTrue(activity.isFinishing());
        assertSaved("player2", "fresh2");
        // The new password is saved both under the account name and under the bound phone number.
        assertSaved(PHONE, "fresh2");
    }

    @Test
    public void withoutBoundPhoneGoesToBindPhone() throws Exception {
        loginAs("player1", "secret1", "");
        // With a null phone, choosing the SMS method shows the not-bound panel and turns the OK
        // button into a link to phone binding.
        ModifyPwdActivity activity = openModify(null);
        view(activity, "xy_activity_modify_pwd_by_phone").performClick();
        assertEquals(View.VISIBLE, view(activity, "xy_activity_modify_pwd_usephone_nobind").getVisibility());
        TextView ok = view(activity, "xy_activity_modify_pwd_ok");
        assertEquals("前往绑定手机", ok.getText().toString());
        ok.performClick();
        // getNextStartedActivity returns the Intent the activity started; this screen finishes as
        // it hands over to BindPhoneActivity.
        assertEquals(BindPhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changePwdFragmentValidatesThenSaves() throws Exception {
        loginAs("player1", "secret1", "");
        // Fragment type 3 selects the change-password fragment, as the title check then confirms.
        Intent intent = new Intent(app, AccountDetailActivity.class).putExtra("account fragment type", 3);
        AccountDetailActivity activity = Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();
        assertEquals("修改密码",
                ((TextView) view(activity, "xy_activity_account_detail_title_tv")).getText().toString());
        // The account tip is expected to end with the logged-in account's name.
        assertTrue(((TextView) await(activity, "fragment_changepwd_account_tip_tv")).getText().toString()
                .endsWith("player1"));
        // Each row holds the current, new and confirm values plus the expected toast, in order:
        // empty current, empty new, new equal to old, and new differing from confirm. All four are
        // rejected on the device, so each toast can be read right after the click, and each row
        // rewrites all three fields.
        String[][] cases = {
                {"", "a", "a", "请输入当前密码"},
                {"secret1", "", "a", "请输入新密码"},
                {"secret1", "secret1", "secret1", "新密码与旧密码一样"},
                {"secret1", "fresh3", "fresh4", "新密码不同或者为空"}};
        for (String[] c : cases) {
            type(activity, "fragment_changepwd_current_pwd_ed", c[0]);
            type(activity, "fragment_changepwd_new_pwd_ed", c[1]);
            type(activity, "fragment_changepwd_confirm_new_pwd_ed", c[2]);
            view(activity, "fragment_changepwd_submit_btn").performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The new-password field still holds fresh3 from the last row, so only the confirm field
        // needs setting before the server check.
        type(activity, "fragment_changepwd_current_pwd_ed", "wrong");
        type(activity, "fragment_changepwd_confirm_new_pwd_ed", "fresh3");
        view(activity, "fragment_changepwd_submit_btn").performClick();
        waitToast("原密码错误");
        // With the right current password, the same new and confirm values are now accepted.
        type(activity, "fragment_changepwd_current_pwd_ed", "secret1");
        view(activity, "fragment_changepwd_submit_btn").performClick();
        waitToast("修改密码成功");
        assertTrue(activity.isFinishing());
        assertSaved("player1", "fresh3");
        assertTrue(PreferenceUtils.getLastUserLogin(app).startsWith("player1&#&fresh3&#&"));
    }
}
