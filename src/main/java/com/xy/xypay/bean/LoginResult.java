/*
 * A mutable bean filled through setters and then read by the game. Any field left unset keeps its
 * Java default: code 0, bindPhone false and null strings.
 */
package com.xy.xypay.bean;

/**
 * The result of a login, handed to the game's XYLoginCallback.
 */
public class LoginResult {
    /**
     * ErrorReporter.report sets only code and message, so on failures openUid stays null and
     * bindPhone stays false.
     */
    private int code;
    private String message;
    private String openUid;
    private boolean bindPhone;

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

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }
}
