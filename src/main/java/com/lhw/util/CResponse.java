/*
 * Holds the status code and decoded body that MyHttpGet.read fills in.
 */
package com.lhw.util;

/**
 * The reply of an HTTP request: its code and its body text.
 */
public class CResponse {
    private int code;
    /**
     * Stays null until setmsg; read always sets it.
     */
    private String msg = null;

    public CResponse(int code) {
        this.code = code;
    }

    public String getmsg() {
        return msg;
    }

    public void setmsg(String msg) {
        this.msg = msg;
    }
}
