/*
 * Forwards the url field of a game-url network reply to the caller's callback, if one was
 * supplied.
 */
package com.ralvinex.utils;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.xy.xypay.inters.XYGameUrlCallback;

/**
 * 获取游戏url的回复处理
 *
 */
final class GameUrlResponseHandler implements NetListener {
    final BaseAnchorImpl anchor;
    private final XYGameUrlCallback callback;

    GameUrlResponseHandler(BaseAnchorImpl anchor, XYGameUrlCallback callback) {
        this.anchor = anchor;
        this.callback = callback;
    }

    @Override
    public void onSuccess(NetWorkAction action, Object bean) {
        ResponseBean response = (ResponseBean) bean;
        // The url is read from the data's string form without checking the response code.
        String url = JsonParser.getString(response.getData().toString(), "url");
        // A null callback means the reply is read and then dropped.
        if (this.callback != null) {
            this.callback.onGameUrlGetDone(url);
        }
    }
}
