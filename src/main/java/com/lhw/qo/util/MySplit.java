/*
 * Splits on a literal separator rather than a regex, with shortcuts for semicolon and comma.
 */
package com.lhw.qo.util;

import java.util.ArrayList;

/**
 * Splits text on a literal separator. Empty fields are kept, so "a;;b;" gives "a", "", "b", "".
 */
public class MySplit {

    public static String[] splitSColon(String s) {
        return splitBasic(s, ";");
    }

    public static String[] splitComma(String s) {
        return splitBasic(s, ",");
    }

    public static String[] splitBasic(String s, String sep) {
        ArrayList parts = new ArrayList();
        int from = 0;
        // Each pass takes the text from from up to the next separator, then moves from past that
        // separator.
        for (int at; (at = s.indexOf(sep, from)) != -1; from = at + sep.length()) {
            parts.add(s.substring(from, at));
        }
        // The tail after the last separator is always added, so text with no separator gives one
        // field and "" gives one empty field.
        parts.add(s.substring(from));
        return (String[]) parts.toArray(new String[parts.size()]);
    }
}
