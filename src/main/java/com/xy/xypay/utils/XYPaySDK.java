/*
 * The facade the game calls. init creates the BaseAnchorImpl that queryBindPhone and getGameUrl
 * delegate to, so init must run first or those calls throw NullPointerException. Role info goes
 * straight into preferences through BaseAnchorImpl.sAppContext. Showing and hiding the ball take
 * one of two paths, chosen by BaseAnchorImpl.isApplicationFloat: an in-app window handled by
 * FloatWindowManager, or FloatWindowService driven by an "operation" extra.
 */
package com.xy.xypay.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralvinex.account.AccountManager;
import com.ralvinex.service.FloatWindowService;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.FloatWindowManager;
import com.ralvinex.utils.PreferenceUtils;
import com.xy.xypay.inters.XYGameUrlCallback;

/**
 * The game's entry to the SDK. The game calls {@link #init} once, sets the callbacks on
 * BaseAnchorImpl and opens LoginActivity.
 */
public class XYPaySDK {
    /** Cleared when the server cannot be reached over https; ApiUrl then uses http. */
    public static boolean isHttps = true;

    /**
     * Set only by init; calling init again replaces the previous anchor.
     */
    private static BaseAnchorImpl anchor;

    /** Starts the SDK: its shared state, the ball's lifecycle trackers and the config request. */
    public static BaseAnchorImpl init(Application application) {
        anchor = new BaseAnchorImpl(application);
        // The encryption-usage request is sent at init time, before any login.
        AccountManager.getInstance().requestEncryptUsage(application);
        return anchor;
    }

    /** Asks whether the current account has a phone bound; the answer goes to BaseAnchorImpl.bindPhoneCallback. */
    public static void queryBindPhone() {
        anchor.queryBindPhone();
    }

    /** Fetches the game center's URL. */
    public static void getGameUrl(XYGameUrlCallback callback) {
        anchor.getGameUrl(callback);
    }

    /**
     * Hands in the game's role id and server id once the player has entered a server; gifts can be
     * claimed from then on.
     */
    public static void setRoleInfo(String roleId, String sid) {
        PreferenceUtils.setRole_id(BaseAnchorImpl.sAppContext, roleId);
        PreferenceUtils.setSid(BaseAnchorImpl.sAppContext, sid);
    }

    /**
     * Shows the ball once logged in, unless the player hid it or the server's config switched it
     * off. The in-app ball needs an Activity window; the service ball is an overlay.
     */
    public static void showFloatWindow(Context context) {
        // All three gates must pass: a completed login, the server switch, and a stored preference
        // of exactly 1. Any other stored value, such as 0, keeps the ball hidden.
        if (!BaseAnchorImpl.sIsLoginSuccess || !BaseAnchorImpl.isShowFloatBall
                || PreferenceUtils.isFloatOpen(context) != 1) {
            return;
        }
        if (BaseAnchorImpl.isApplicationFloat) {
            // In in-app mode a non-Activity context, such as the Application, makes this call do
            // nothing.
            if (context instanceof Activity) {
                FloatWindowManager.getInstance().show(context);
            }
        } else {
            // Operation 100 is the show request this method sends; the service receives it in
            // onStartCommand, and startService launches the service if it is not already running.
            context.startService(new Intent(context, FloatWindowService.class).putExtra("operation", 100));
        }
    }

    public static void hideFloatWindow(Context context) {
        // Hiding has no login or preference check, so it acts in any state.
        if (BaseAnchorImpl.isApplicationFloat) {
            // A hide also drops the show that FloatLifecycleCallbacks queued on the same resume, so
            // the ball stays off the SDK's own screens.
            BaseAnchorImpl.delayedHandler.removeCallbacksAndMessages(null);
            FloatWindowManager.getInstance().hide();
        } else {
            // Operation 101 is the hide request; like the show path, startService launches the
            // service if needed.
            context.startService(new Intent(context, FloatWindowService.class).putExtra("operation", 101));
        }
    }
}
