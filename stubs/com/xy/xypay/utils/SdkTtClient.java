package com.xy.xypay.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service the SDK reports to: it sends nothing anywhere, only keeps what
 * it was handed (for tests to read) and logs it.
 */
public class SdkTtClient {
    private static final String TAG = "SdkTtClient";

    public static String appId;
    public static String appName;
    public static String channel;
    public static String userUniqueId;
    /** How the last account was registered: "account", "mobile" or "onekey". */
    public static String register;
    public static Activity lastPaused;
    public static Activity lastResumed;

    public static void init(Context context, String appId, String appName, String channel) {
        SdkTtClient.appId = appId;
        SdkTtClient.appName = appName;
        SdkTtClient.channel = channel;
        Log.i(TAG, "init " + appId + " " + appName + " " + channel);
    }

    /** null clears the user. */
    public static void setUserUniqueId(String id) {
        userUniqueId = id;
        Log.i(TAG, "user " + id);
    }

    public static void setRegister(String method) {
        register = method;
        Log.i(TAG, "register " + method);
    }

    public static void onPause(Activity activity) {
        lastPaused = activity;
        Log.i(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        lastResumed = activity;
        Log.i(TAG, "resume " + activity.getClass().getSimpleName());
    }
}
