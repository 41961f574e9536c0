/*
 * An immutable value holding an account's uid, whether a phone is bound, and that phone. All three
 * fields are set once in the constructor and are only read afterwards.
 */
package com.xy.xypay.bean;

/**
 * The phone binding state of an account, handed to the game's XYBindPhoneCallback.
 */
public class BindPhoneResult {
    private final String uid;
    private final boolean bound;
    private final String phone;

    public BindPhoneResult(String uid, boolean bound, String phone) {
        this.uid = uid;
        this.bound = bound;
        this.phone = phone;
    }

    public String getUid() {
        return uid;
    }

    public boolean isBound() {
        return bound;
    }

    public String getPhone() {
        return phone;
    }
}
