package com.ralvinex.http;

import com.xy.xypay.utils.XYPaySDK;

public final class ApiUrl {
    public static String getBaseUrl() {
        if (XYPaySDK.isHttps) {
            return "https://api.sdk.example";
        }
        return "http://api.sdk.example";
    }
}
