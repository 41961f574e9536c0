/*
 * Click handler for the change-account button in the login tip. It hides the tip, blanks the
 * stored uid and token, and sets the has-changed-account flag to "Y". It then sends the previous
 * uid to the shared BaseAnchorImpl handler as message 1.
 */
package com.ralvinex.account;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.ralvinex.tip.LoginTipManager;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;

final class ChangeAccountClickListener implements View.OnClickListener {
     final LoginSuccessCallback outer;
    private final Context context;

    ChangeAccountClickListener(LoginSuccessCallback outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    public final void onClick(View v) {
        LoginTipManager.getInstance().dismiss();
        // The uid is read before it is cleared, because setUid below blanks the value this message
        // has to carry.
        String oldUid = PreferenceUtils.getUid(this.context);
        // 清空缓存中用户信息
        PreferenceUtils.setUid(this.context, "");
        PreferenceUtils.setToken(this.context, "");
        PreferenceUtils.setHasChangeAccount(this.context, "Y");

        // The message is skipped silently when no handler is set, and exceptions from sending are
        // swallowed.
        try {
            if (BaseAnchorImpl.mHandler != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = oldUid;
                BaseAnchorImpl.mHandler.sendMessage(msg);
            }

        } catch (Exception e) {

        }
    }
}
