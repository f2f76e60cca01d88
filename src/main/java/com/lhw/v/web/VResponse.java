/*
 * Filled by VController and read by VServlet and the pages: rCode and msg tell whether the
 * operation worked, and data holds results by name, such as "ArrayList" and "netmap".
 */
package com.lhw.v.web;

import java.util.HashMap;

/**
 * The controller's answer: a code (0 for success), a message and named data.
 */
public class VResponse {
    private int rCode = 0;
    /**
     * Empty, not null, until an error sets it.
     */
    private String msg = "";
    private HashMap data = new HashMap();

    public int getRCode() {
        return rCode;
    }

    public void setRCode(int rCode) {
        this.rCode = rCode;
    }

    public String getmsg() {
        return msg;
    }

    public void setmsg(String msg) {
        this.msg = msg;
    }

    public Object getData(String name) {
        return data.get(name);
    }

    public void setData(String name, Object value) {
        data.put(name, value);
    }
}
