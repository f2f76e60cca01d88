/*
 * Each method returns a fixed text, so showing a new version or expiry means changing this code.
 */
package com.lhw.v.web;

/**
 * The version and expiry texts that the home page shows.
 */
public class VersionManager {

    public static String getProductVersion() {
        return "V2.0";
    }

    public static String getProductMarketVersion() {
        return "(build 2009)";
    }

    public static String getExpireDate() {
        return "有效期至2010-12-31";
    }
}
