package com.ralvinex.http;

public abstract interface ResultCallback<T> extends NetListener<T> {
    public abstract void onSslError();
}
