/*
 * Applies the server's switch configuration. On a code 0 response it reads encrypt and float,
 * which must both be present, and sets the encryption mode. It then writes each optional switch
 * the data contains into preferences, and when all three toutiao_ keys are present it initialises
 * SdkTtClient with them. On an SSL error it turns XYPaySDK.isHttps off and asks AccountManager to
 * repeat the request, at most three times in total, counted in the shared outer.retryCount.
 */
package com.ralvinex.account;

import android.content.Context;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.net.ResultCallback;
import com.ralvinex.utils.PreferenceUtils;
import com.xy.xypay.utils.SdkTtClient;
import com.xy.xypay.utils.XYPaySDK;

import org.json.JSONException;
import org.json.JSONObject;

final class SwitchConfigCallback implements ResultCallback {
     final AccountManager outer;
    private final Context context;

    SwitchConfigCallback(AccountManager outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    @Override
    public final void onSslError() {
        // isHttps is a static flag, so turning it off affects every later request, not only this
        // retry.
        XYPaySDK.isHttps = false;
        // 最多重试 3 次
        if (outer.retryCount < 3) {
            outer.retryCount++;
            outer.requestEncryptUsage(this.context);
        }
    }

    @Override
    public final void onSuccess(NetWorkAction action, Object result) {
        ResponseBean responseBean = (ResponseBean) result;
        // Any other code leaves every stored switch unchanged.
        if (responseBean.getCode() == 0) {
            // 是否加密
            try {
                JSONObject obj = new JSONObject(responseBean.getData().toString());
                // A missing encrypt or float key makes get throw JSONException. The catch below
                // then skips the whole configuration, including every optional switch.
                int encrypt = Integer.valueOf(obj.get("encrypt").toString());
                // 是否需要浮层
                int isFloat = Integer.valueOf(obj.get("float").toString());
                // The float switch is stored before the encryption mode is applied, so it is kept
                // even if the later keys fail.
                PreferenceUtils.setFloatOpen(this.context, isFloat);

                // Values other than 0, 1 and 2 leave the encryption preference unchanged, but the
                // optional switches below are still applied.
                switch (encrypt) {
                case 0:
                    // 加密
                    PreferenceUtils.setEncry(context, true);
                    break;
                case 1:
                    // 明文
                    PreferenceUtils.setEncry(context, false);
                    this.outer.onEncryptDisabled();
                    break;
                case 2:
                    // 先明文传输，再做加密。
                    PreferenceUtils.setEncry(context, false);
                    this.outer.onEncryptDisabled();
                    // Mode 2 disables encryption and notifies AccountManager, then calls
                    // requestEncryptUsage again at once. That call does not count against
                    // retryCount.
                    outer.requestEncryptUsage(context);
                    break;

                }

                // 是否有小红点--这个有值就有，没有就不读取。
                if (obj.has("red_dot") && null != obj.get("red_dot")) {
                    int isRedPoint = obj.getInt("red_dot");
                    PreferenceUtils.setRedPointOpen(context, isRedPoint);
                }

                // 实名制范围
                if (obj.has("is_all") && null != obj.get("is_all")) {
                    int isAll = obj.getInt("is_all");
                    PreferenceUtils.setRealNameScope(context, isAll);
                }

                // 快速登录开关状态
                if (obj.has("one_key") && null != obj.get("one_key")) {
                    int oneKey = obj.getInt("one_key");
                    PreferenceUtils.setQuickLoginOpen(context, oneKey);
                }

                // 实名支付开关状态
                if (obj.has("auth_pay") && null != obj.get("auth_pay")) {
                    int authPay = obj.getInt("auth_pay");
                    PreferenceUtils.setRealNamePayOpen(context, authPay);
                }

                // 实名登录开关状态
                if (obj.has("auth_login") && null != obj.get("auth_login")) {
                    int authLogin = obj.getInt("auth_login");
                    PreferenceUtils.setRealNameLoginOpen(context, authLogin);
                }

                // 实名快速登录开关状态
                if (obj.has("auth_one_key") && null != obj.get("auth_one_key")) {
                    int authOneKey = obj.getInt("auth_one_key");
                    PreferenceUtils.setRealNameQuickLoginOpen(context, authOneKey);
                }

                // 论坛开关状态
                if (obj.has("forum") && null != obj.get("forum")) {
                    int forum = obj.getInt("forum");
                    PreferenceUtils.setForum(context, forum);
                }

                // 游戏中心开关状态
                if (obj.has("game_center") && null != obj.get("game_center")) {
                    int game = obj.getInt("game_center");
                    PreferenceUtils.setGame(context, game);
                }

                // 福利中心开关状态
                if (obj.has("welfare") && null != obj.get("welfare")) {
                    int welfare = obj.getInt("welfare");
                    PreferenceUtils.setWelfare(context, welfare);
                }

                // gravity 设置
                if (obj.has("gravity") && null != obj.get("gravity")) {
                    int gravity = obj.getInt("gravity");
                    PreferenceUtils.setGravity(context, gravity);
                }

                // 账号注册开关状态
                if (obj.has("account_reg") && null != obj.get("account_reg")) {
                    int accountReg = obj.getInt("account_reg");
                    PreferenceUtils.setAccountRegOpen(context, accountReg);
                }

                // 头条相关
                if (obj.has("toutiao_appid") && obj.has("toutiao_app_name")
                        && obj.has("toutiao_channel")) {
                    String ttAppId = obj.getString("toutiao_appid");
                    String ttAppName = obj.getString("toutiao_app_name");
                    String ttChannel = obj.getString("toutiao_channel");
                    SdkTtClient.init(context, ttAppId, ttAppName, ttChannel);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
