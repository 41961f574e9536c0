/*
 * Holds one parsed server answer: ret as the result code, msg as its text, and data as whatever
 * JSON value came under "data". getCode and getMessage return the same ret and msg. An answer that
 * failed to parse keeps ret 0 with null msg and data.
 */
package com.ralvinex.bean;

import java.io.Serializable;

public final class ResponseBean implements Serializable {
    protected int ret;
    protected String msg;
    private Object data;

    public final int getRet() {
        return ret;
    }

    public final void setRet(int ret) {
        this.ret = ret;
    }

    public final String getMsg() {
        return msg;
    }

    public final int getCode() {
        return getRet();
    }

    public final String getMessage() {
        return getMsg();
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final Object getData() {
        return data;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final String toString() {
        return "Bean [ret=" + ret + ", msg=" + msg + ", data=" + data + "]";
    }
}
