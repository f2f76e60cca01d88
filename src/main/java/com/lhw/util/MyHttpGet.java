/*
 * Appends a CRequest's parameters to a URL, opens the connection and reads its code and body into
 * a CResponse; MyHttpPost reuses read for its replies.
 */
package com.lhw.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an HTTP GET and returns the reply body, trimmed and read as gb2312.
 */
public class MyHttpGet {

    public CResponse sendRequest(CRequest req, String url) throws Exception {
        String query = req.getQueryString();
        if (query.length() > 0) {
            url += (url.indexOf('?') != -1 ? "&" : "?") + query;
        }
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    /** Reads the reply of an opened connection: its code and its body as gb2312, trimmed. */
    static CResponse read(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        // Codes of 400 and above come with the error stream, which may be null; the body then
        // stays empty.
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
        }
        CResponse rep = new CResponse(code);
        // The body is decoded in one piece after all reads, so a two-byte gb2312 character split
        // across two 4096-byte reads stays whole.
        rep.setmsg(new String(body.toByteArray(), "gb2312").trim());
        return rep;
    }
}
