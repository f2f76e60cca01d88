/*
 * Keeps a copy of the first len bytes of a buffer and decodes them as GBK when asked.
 */
package com.lhw.util;

import java.nio.charset.Charset;

/**
 * Holds a result byte array, such as a failure reason, and gives it back as GBK text.
 */
public class RO {
    private byte[] byteArray1 = null;

    public void setByteArray1(byte[] b, int len) {
        // The bytes are copied, so the caller may reuse b; a len larger than b throws.
        byteArray1 = new byte[len];
        System.arraycopy(b, 0, byteArray1, 0, len);
    }

    public String getStr1() {
        if (byteArray1 == null) {
            // Before any setByteArray1 the text is empty.
            return "";
        }
        return new String(byteArray1, Charset.forName("GBK"));
    }
}
