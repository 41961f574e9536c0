/*
 * The game's receiver for a BindPhoneResult once the binding state is known.
 */
package com.xy.xypay.inters;

import com.xy.xypay.bean.BindPhoneResult;

public interface XYBindPhoneCallback {
    void onBindPhone(BindPhoneResult result);
}
