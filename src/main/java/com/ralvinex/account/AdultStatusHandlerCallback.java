/*
 * Stores the is_adult value from an adult-status response in preferences, using the application
 * context. It then posts message 3 to the shared BaseAnchorImpl handler with a 500 ms delay.
 * Unlike the context-bound variants, it shows no dialog, does not check which screen is current
 * and does not save a resource id.
 */
package com.ralvinex.account;

import android.os.Message;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class AdultStatusHandlerCallback implements NetListener {
    final AccountManager outer;

    AdultStatusHandlerCallback(AccountManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onSuccess(NetWorkAction action, Object result) {
        ResponseBean responseBean = (ResponseBean) result;
        try {
            JSONObject adultObj = new JSONObject(responseBean.getData().toString());
            String isAdult = adultObj.get("is_adult").toString();
            PreferenceUtils.setAdult(BaseAnchorImpl.sAppContext, isAdult);
            // The handler message is posted only after the preference write succeeds, because a
            // JSONException jumps past it. A missing handler skips the post, and any failure while
            // posting is swallowed.
            try {
                if (BaseAnchorImpl.mHandler != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    BaseAnchorImpl.mHandler.sendMessageDelayed(msg, 500);
                }
            } catch (Exception e) {

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
