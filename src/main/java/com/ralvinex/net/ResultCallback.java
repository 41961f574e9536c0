/*
 * A listener that also wants to hear when the SSL peer cannot be verified.
 */
package com.ralvinex.net;

public abstract interface ResultCallback<T> extends NetListener<T> {
    public abstract void onSslError();
}
