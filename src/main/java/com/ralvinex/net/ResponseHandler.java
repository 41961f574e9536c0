/*
 * Turns RequestTask's messages into listener calls, toasts or SSL callbacks on the thread whose
 * Looper it was created on. It always dismisses the progress indicator afterwards.
 */
package com.ralvinex.net;

import android.os.Handler;
import android.os.Message;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.Logger;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;
import com.ralvinex.utils.YpfUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ResponseHandler extends Handler {
    final CancelableAction owner;

    ResponseHandler(CancelableAction cancelableAction) {
        super();
        this.owner = cancelableAction;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        String data = (String) msg.obj;
        switch (msg.what) {
            case 1:
                Logger.d("xy", "data:" + data);
                ResponseBean bean = new ResponseBean();
                try {
                    // A body that is not JSON still reaches onSuccess, as a bean with ret 0 and
                    // null msg and data.
                    JSONObject json = new JSONObject(data);
                    if (json.has("ret")) {
                        bean.setRet(json.getInt("ret"));
                    }
                    if (json.has("msg")) {
                        bean.setMsg(json.get("msg").toString());
                    }
                    if (json.has("data")) {
                        bean.setData(json.get("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.owner.callback.onSuccess(this.owner.action, bean);
                break;
            case 2:
                this.owner.callback.onSuccess(this.owner.action, data);
                break;
            case 3:
                // An empty failure text falls back to the built-in timeout message.
                ToastUtils.showShortToast(BaseAnchorImpl.sAppContext, StringUtils.isEmpty(msg.obj.toString()) ? "网络连接超时..."
                        : msg.obj.toString());
                break;
            case 4:
                // Only a listener that is a ResultCallback hears about the SSL failure; any other
                // gets no call.
                if (owner.callback instanceof ResultCallback) {
                    ((ResultCallback) this.owner.callback).onSslError();
                }

                break;
        }
        // Runs after every message, whatever its what code.
        YpfUtils.dismissProgress();
    }
}
