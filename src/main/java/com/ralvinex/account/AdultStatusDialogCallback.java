/*
 * Follows the same flow as AdultStatusCallback but builds the anti-addiction dialog with the
 * two-argument constructor. It writes is_adult and shows the dialog only while its context is
 * still current, and it always passes the response to AccountManager.saveResourceId.
 */
package com.ralvinex.account;

import android.content.Context;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.dialog.AntiAddictionDialogBuilder;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.YpfUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class AdultStatusDialogCallback implements NetListener {
    final AccountManager outer;
    private final Context context;

    AdultStatusDialogCallback(AccountManager outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    @Override
    public final void onSuccess(NetWorkAction action, Object result) {
        ResponseBean responseBean = (ResponseBean) result;

        if (YpfUtils.getCurrentContext() == this.context) {
            try {
                JSONObject adultObj = new JSONObject(responseBean.getData().toString());
                String isAdult = adultObj.get("is_adult").toString();
                PreferenceUtils.setAdult(context, isAdult);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The dialog is created even when is_adult could not be parsed, because the
            // JSONException above is only printed and execution falls through.
            new AntiAddictionDialogBuilder(context, responseBean).create().submit();
        }

        AccountManager.saveResourceId(responseBean);
    }
}
