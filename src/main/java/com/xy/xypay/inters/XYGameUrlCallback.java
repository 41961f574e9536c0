/*
 * Receives the game center's URL as a string once fetching it is done.
 */
package com.xy.xypay.inters;

public interface XYGameUrlCallback {
    void onGameUrlGetDone(String url);
}
