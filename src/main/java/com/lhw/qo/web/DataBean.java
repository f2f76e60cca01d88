/*
 * VServlet keeps one of these per session under "dataBean" and stores each request's VResponse in
 * it, replacing the previous one.
 */
package com.lhw.qo.web;

import java.util.HashMap;

/**
 * The session's store of named values, such as the last VResponse.
 */
public class DataBean {
    private HashMap data = new HashMap();

    public void storeData(String name, Object value) {
        data.put(name, value);
    }

    public Object fetchData(String name) {
        return data.get(name);
    }
}
