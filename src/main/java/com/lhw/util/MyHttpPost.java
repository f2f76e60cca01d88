/*
 * Sends XML text as the body of a POST, then lets MyHttpGet.read collect the reply.
 */
package com.lhw.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts XML, encoded as gb2312, and returns the reply body as MyHttpGet does.
 */
public class MyHttpPost {

    public CResponse postXMLData(String xml, String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        // Output has to be enabled before getOutputStream, and the body written and closed before
        // read asks for the response code.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=gb2312");
        OutputStream out = conn.getOutputStream();
        out.write(xml.getBytes("gb2312"));
        out.close();
        return MyHttpGet.read(conn);
    }
}
