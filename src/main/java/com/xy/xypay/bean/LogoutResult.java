/*
 * A mutable bean whose code, message and openUid are set one at a time. Unset fields stay 0 or
 * null, and nothing here checks that they agree.
 */
package com.xy.xypay.bean;

/**
 * The result of a logout, handed to the game's XYLogoutCallback.
 */
public class LogoutResult {
    private int code;
    private String message;
    private String openUid;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOpenUid() {
        return openUid;
    }

    public void setOpenUid(String openUid) {
        this.openUid = openUid;
    }
}
