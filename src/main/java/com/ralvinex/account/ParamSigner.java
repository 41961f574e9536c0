/*
 * Produces the two signature fields for a request: t, the current Unix time in whole seconds, and
 * o, the SignUtils signature of the params combined with that same time.
 */
package com.ralvinex.account;

import com.ralvinex.utils.sign.SignUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ParamSigner {
    /**
     * 根据参数和当前时间生成签名，返回包含时间和签名的参数。
     */
    public static Map<String, String> signParams(Map<String, String> params) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = SignUtils.sign(params, time);
        // The returned map holds only t and o; the entries of the input map are not copied into
        // it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", time);
        map.put("o", sign);
        return map;
    }
}
