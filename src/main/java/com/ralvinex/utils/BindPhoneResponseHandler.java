/*
 * Handles a bind-phone network reply: on code 0 it stores the returned phone in the shared
 * BaseAnchorImpl.mPhone and reports a BindPhoneResult to the registered bind-phone callback.
 */
package com.ralvinex.utils;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.xy.xypay.bean.BindPhoneResult;

final class BindPhoneResponseHandler implements NetListener {
    final BaseAnchorImpl anchor;

    BindPhoneResponseHandler(BaseAnchorImpl anchor) {
        this.anchor = anchor;
    }

    @Override
    public void onSuccess(NetWorkAction action, Object bean) {
        ResponseBean response = (ResponseBean) bean;
        // Any non-zero code is ignored, so neither mPhone nor the callback is touched.
        if (response.getCode() == 0) {
            BaseAnchorImpl.mPhone = JsonParser.getString(response.getData().toString(), "phone");
            // The bound flag is true only when a non-empty phone came back.
            BindPhoneResult bindPhoneResult = new BindPhoneResult(PreferenceUtils.getUid(BaseAnchorImpl.sAppContext),
                    !StringUtils.isEmpty(BaseAnchorImpl.mPhone), BaseAnchorImpl.mPhone);
            if (BaseAnchorImpl.bindPhoneCallback != null) {
                BaseAnchorImpl.bindPhoneCallback.onBindPhone(bindPhoneResult);
            }
        }
    }
}
