/*
 * Replaces a leading exception class name in an error text with a Chinese message and keeps the
 * text after the name.
 */
package com.lhw.qo.util;

/**
 * Turns the text of a Java exception into a short Chinese message for the pages.
 */
public class ErrMsg {
    /**
     * Pairs of exception class name and message; transError tries them in this order and stops at
     * the first name the text starts with.
     */
    private static final String[][] MESSAGES = {
        {"java.net.UnknownHostException", "无法解析的域名"},
        {"java.net.ConnectException", "连接被拒绝,网站无法访问"},
        {"java.net.SocketTimeoutException", "连接超时"},
        {"java.lang.NumberFormatException", "数字格式错误"},
    };

    /**
     * Returns "" for null. A text that starts with one of the exceptions above becomes its message
     * followed by the rest of the text, so "java.net.UnknownHostException: nohost" gives
     * "无法解析的域名: nohost". Any other text is returned unchanged.
     */
    public static String transError(String err) {
        if (err == null) {
            return "";
        }
        for (int i = 0; i < MESSAGES.length; i++) {
            if (err.startsWith(MESSAGES[i][0])) {
                return MESSAGES[i][1] + err.substring(MESSAGES[i][0].length());
            }
        }
        return err;
    }
}
