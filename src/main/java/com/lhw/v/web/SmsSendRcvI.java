/*
 * Lets PingChecker send alerts through any class with a public no-argument constructor that
 * implements this; reset, setData and rcvSMS are not called by PingChecker.
 */
package com.lhw.v.web;

import java.util.ArrayList;

/**
 * An SMS adapter: the monitor creates the class named in VP.smsSender, calls init(), setTo and
 * setBody, sendSMS() and close().
 */
public interface SmsSendRcvI {

    void init() throws Exception;

    void reset();

    void setData(Object o);

    void setBody(String s);

    void setTo(String s);

    /** Sends the body to the numbers given to setTo, separated by ';', and returns the outcome. */
    String sendSMS() throws Exception;

    void close();

    ArrayList rcvSMS() throws Exception;
}
