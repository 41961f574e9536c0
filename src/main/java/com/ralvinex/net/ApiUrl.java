package com.ralvinex.net;

import com.xy.xypay.utils.XYPaySDK;

public final class ApiUrl {
    /** The account server's host (and port); the example and the tests point it at a local server. */
    public static String host = "api.sdk.example";

    public static String getBaseUrl() {
        if (XYPaySDK.isHttps) {
            return "https://" + host;
        }
        return "http://" + host;
    }
}
