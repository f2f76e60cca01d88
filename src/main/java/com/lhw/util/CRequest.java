/*
 * Collects parameters in two parallel lists and joins them into the query string that MyHttpGet
 * appends to its URL.
 */
package com.lhw.util;

import java.util.ArrayList;

/**
 * The parameters of an HTTP request, kept in the order they were set. Values go out as given, so
 * the caller URL-encodes them where needed.
 */
public class CRequest {
    /**
     * names and values grow together, so index i of one matches index i of the other; a name set
     * twice appears twice.
     */
    private ArrayList names = new ArrayList();
    private ArrayList values = new ArrayList();

    public void setParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    /** Returns name=value pairs joined by "&". */
    public String getQueryString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            // Example: setting a=1 then b=2 yields a=1&b=2; no parameters yield "".
            sb.append(names.get(i)).append('=').append(values.get(i));
        }
        return sb.toString();
    }
}
