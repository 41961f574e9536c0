/*
 * Turns a server response into the status, idCard and isLogin values an AntiAddictionDialog needs.
 * The values are parsed once in the constructor and copied into a new dialog on each create call.
 */
package com.ralvinex.dialog;

import android.content.Context;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AntiAddictionDialogBuilder {
    private Context context;
    private int idCard;
    private boolean isLogin;
    private int status;

    public AntiAddictionDialogBuilder(Context context, ResponseBean param) {
        this(context, param, false);
    }

    public AntiAddictionDialogBuilder(Context context, ResponseBean param, boolean isLogin) {
        this.context = context;
        this.isLogin = isLogin;
        // Only code 0 is parsed. A null response or a JSONException leaves status and idCard at 0,
        // so submit completes the login without showing the form.
        if (param != null && param.getCode() == 0) {
            try {
                JSONObject antiAddictionBean = new JSONObject(param.getData().toString());
                // Values go through toString first, so both 1 and "1" parse. For example, data
                // {"status":1,"idcard":0} gives status 1 and idCard 0, which makes submit show the
                // form.
                status = Integer.valueOf(antiAddictionBean.get("status").toString());
                idCard = Integer.valueOf(antiAddictionBean.get("idcard").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (param != null) {
            ToastUtils.showShortToast(context, param.getMessage());
        }
    }

    public final AntiAddictionDialog create() {
        AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog(context);
        antiAddictionDialog.status = status;
        antiAddictionDialog.idCard = idCard;
        antiAddictionDialog.isLogin = isLogin;
        return antiAddictionDialog;
    }
}
