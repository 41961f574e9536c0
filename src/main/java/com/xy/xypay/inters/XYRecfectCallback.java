/*
 * A callback that carries no data: success and failure are told apart only by which method runs.
 */
package com.xy.xypay.inters;

/**
 * Told whether the real-name check was completed.
 */
public interface XYRecfectCallback {
    void onSuccess();

    void onFail();
}
