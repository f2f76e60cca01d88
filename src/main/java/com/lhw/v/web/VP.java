/*
 * Reaches each setting by name through reflection: set parses text according to the field's type,
 * toMap turns every field in NAMES back into text, load applies the properties file through set,
 * and save stores toMap in it. Only names in NAMES travel to the form and the file, so smsMsgLen
 * and smsSendInterval keep their code values.
 */
package com.lhw.v.web;

import com.lhw.qo.util.MyHashMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The monitor's settings, one field per field of the settings form, kept in the properties file
 * named by the system property vp.file (default vp.properties in the working directory).
 */
public class VP {
    static Logger log = Logger.getLogger(VP.class.getName());

    /** The settings that the form shows and load() and save() keep. */
    static final String[] NAMES = {"pingCheckInterval", "website", "pingCnt", "pingTimeOut",
        "pingCntErr", "mailInterval", "smtpServer", "smtpUser", "smtpPassword", "mailTo",
        "mailFrom", "smtpAuth", "smsInterval", "smsSender", "smsSenderPara", "smsSignor",
        "SMSInform"};

    /** Tens of seconds between two rounds of checking; -1 checks nothing. */
    public static int pingCheckInterval = -1;
    /** The addresses to check, separated by ';'. */
    public static String website = "";
    public static int pingCnt = 3;
    /**
     * Milliseconds; also each GET's connect and read timeout, and the limit past which a GET
     * counts as slow.
     */
    public static int pingTimeOut = 3000;
    /**
     * Out of pingCnt, the number of slow answers that raises an alert.
     */
    public static int pingCntErr = 3;
    /** -1: no alert mail. */
    public static int mailInterval = -1;
    public static String smtpServer = "";
    public static String smtpUser = "";
    public static String smtpPassword = "";
    public static String mailTo = "";
    public static String mailFrom = "";
    /**
     * When true, smtpUser and smtpPassword are sent to the SMTP server.
     */
    public static boolean smtpAuth = true;
    /** -1: no alert SMS. */
    public static int smsInterval = -1;
    /** The SmsSendRcvI class that sends the alert SMS. */
    public static String smsSender = "sms.SmsSend2";
    /** The SMS account as "id,password". */
    public static String smsSenderPara = "";
    /**
     * Appended to the text of each alert SMS.
     */
    public static String smsSignor = "";
    /** The numbers that get the alert SMS, separated by ';'. */
    public static String SMSInform = "";
    /** The most bytes of one SMS. */
    public static int smsMsgLen = 70;
    /** Seconds to wait after each SMS sent. */
    public static int smsSendInterval = 1;

    static File file() {
        // A relative path resolves against the working directory; the property is read again at
        // each load and save.
        return new File(System.getProperty("vp.file", "vp.properties"));
    }

    /** Sets the setting name from its text; a number field throws NumberFormatException. */
    public static void set(String name, String value) throws Exception {
        Field f = VP.class.getField(name);
        if (f.getType() == int.class) {
            // Example: "5" stores 5, while "five" throws NumberFormatException and leaves the
            // field unchanged.
            f.setInt(null, Integer.parseInt(value));
        } else if (f.getType() == boolean.class) {
            // Any text other than true, in any case, gives false and never throws.
            f.setBoolean(null, Boolean.valueOf(value).booleanValue());
        } else {
            f.set(null, value);
        }
    }

    /** Every setting as text. */
    public static MyHashMap toMap() throws Exception {
        MyHashMap map = new MyHashMap();
        for (int i = 0; i < NAMES.length; i++) {
            // String.valueOf gives text that set parses back to the same value.
            map.put(NAMES[i], String.valueOf(VP.class.getField(NAMES[i]).get(null)));
        }
        return map;
    }

    /** Reads the settings that the file holds; without a file the defaults stay. */
    public static synchronized void load() throws Exception {
        File f = file();
        if (!f.exists()) {
            log.info("no settings file " + f.getAbsolutePath() + ", defaults used");
            return;
        }
        Properties p = new Properties();
        InputStream in = new FileInputStream(f);
        // The stream is closed even when reading fails.
        try {
            p.load(in);
        } finally {
            in.close();
        }
        // Applied in NAMES order; a bad number stops the loop, with earlier settings taken from
        // the file and later ones unchanged.
        for (int i = 0; i < NAMES.length; i++) {
            String value = p.getProperty(NAMES[i]);
            if (value != null) {
                set(NAMES[i], value);
            }
        }
    }

    public static synchronized void save() throws Exception {
        Properties p = new Properties();
        // Only NAMES are written, so other keys in the file are dropped.
        p.putAll(toMap());
        OutputStream out = new FileOutputStream(file());
        try {
            p.store(out, "monitor settings");
        } finally {
            out.close();
        }
    }
}
