/*
 * Completes a login after the server confirms it. Unless AccountManager.skipLoginCompletion is
 * set, it stores the returned phone and reports code 1001 with the stored uid to
 * BaseAnchorImpl.loginCallback. It then marks the session as logged in, shows the float window,
 * optionally shows the login tip with a change-account button, and finishes the context. That
 * context must be an Activity, because it is cast before finish. The skip flag is reset after
 * every response, so setting it suppresses exactly one completion.
 */
package com.ralvinex.account;

import android.app.Activity;
import android.content.Context;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.tip.LoginTipManager;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.StringUtils;
import com.xy.xypay.bean.LoginResult;
import com.xy.xypay.utils.XYPaySDK;

final class LoginSuccessCallback implements NetListener {
    final AccountManager outer;
    private final Context context;
    private final boolean showLoginTip;

    LoginSuccessCallback(AccountManager outer, Context context, boolean showLoginTip) {
        this.outer = outer;
        this.context = context;
        this.showLoginTip = showLoginTip;
    }

    @Override
    public final void onSuccess(NetWorkAction netAction, Object result) {
        ResponseBean responseBean = (ResponseBean) result;
        if (!AccountManager.skipLoginCompletion) {
            String phone = JsonParser.getString(responseBean.getData().toString(), "phone");
            // 存储手机号
            PreferenceUtils.setPhone(context, phone);

            LoginResult loginResult = new LoginResult();
            loginResult.setCode(1001);
            loginResult.setMessage("登录成功");
            loginResult.setOpenUid(PreferenceUtils.getUid(context));
            // bindPhone is true exactly when a non-empty phone came back. For example, phone ""
            // gives false and "138..." gives true.
            if (StringUtils.isEmpty(phone))
                loginResult.setBindPhone(false);
            else
                loginResult.setBindPhone(true);
            // The game's callback is told about the login before the float window, tip and
            // activity finish are handled.
            BaseAnchorImpl.loginCallback.onLogin(loginResult);

            BaseAnchorImpl.sIsLoginSuccess = true;
            // The stored showing flag is set to false before showFloatWindow is asked to show it.
            PreferenceUtils.setFloatWindowShowing(context, false);
            XYPaySDK.showFloatWindow(context);

            // The tip's button gets a ChangeAccountClickListener, so tapping it clears this login
            // again.
            if (showLoginTip) {
                LoginTipManager.getInstance().show(context,
                        PreferenceUtils.getUserName(context),
                        new ChangeAccountClickListener(this, context));
            }

            ((Activity) context).finish();
        }
        AccountManager.skipLoginCompletion = false;
    }
}
