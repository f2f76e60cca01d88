/*
 * startChecker creates the one thread; run alternates a round with a timed wait that reload can
 * cut short; checkRound times each site through ping and passes a text to alert, which mails it
 * through sendMail and texts it through the SmsSendRcvI class that VP names. Every setting is read
 * from VP's static fields when it is used, so a saved change applies from the next ping.
 */
package com.lhw.v.web;

import com.lhw.qo.util.MySplit;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * The website speed monitor, a daemon thread: a round at start and after each reload, then one
 * every VP.pingCheckInterval x 10 seconds (-1: no checking). A site with VP.pingCntErr or more
 * slow answers out of VP.pingCnt raises an alert by mail and by SMS.
 */
public class PingChecker extends Thread {
    static Logger log = Logger.getLogger(PingChecker.class.getName());
    private static PingChecker checker = null;
    /**
     * Guarded by this thread's monitor; reload sets it and run clears it at the top of each round,
     * so a reload during a round skips the next wait.
     */
    private boolean reload = true;

    private PingChecker() {
        super("PingChecker");
        setDaemon(true);
    }

    public static synchronized void startChecker() {
        // Synchronized and checked, so a second call starts no second thread.
        if (checker == null) {
            checker = new PingChecker();
            checker.start();
        }
    }

    /** Starts a new round at once with the current settings. */
    public static synchronized void reload() {
        if (checker != null) {
            // Setting the flag under the monitor that run waits on means a reload arriving between
            // run's check and its wait is not lost.
            synchronized (checker) {
                checker.reload = true;
                checker.notifyAll();
            }
        }
    }

    public void run() {
        while (true) {
            synchronized (this) {
                reload = false;
            }
            if (VP.pingCheckInterval != -1) {
                checkRound();
            }
            synchronized (this) {
                try {
                    if (!reload) {
                        // Example: pingCheckInterval 6 waits 60000 ms; -1 passes 0, which waits
                        // until reload.
                        wait(VP.pingCheckInterval == -1 ? 0 : VP.pingCheckInterval * 10000L);
                    }
                } catch (InterruptedException e) {
                    // An interruption ends the thread for good, because checker stays set.
                    return;
                }
            }
        }
    }

    /** Checks each site in VP.website and alerts for each slow one. */
    static void checkRound() {
        String[] sites = MySplit.splitSColon(VP.website);
        for (int i = 0; i < sites.length; i++) {
            String site = sites[i].trim();
            if (site.length() == 0) {
                continue;
            }
            if (site.indexOf("://") == -1) {
                site = "http://" + site;
            }
            int slow = 0;
            for (int j = 0; j < VP.pingCnt; j++) {
                long time = ping(site);
                // A failed GET counts as slow too.
                if (time < 0 || time > VP.pingTimeOut) {
                    slow++;
                }
            }
            log.info("checked " + site + ": " + slow + " of " + VP.pingCnt + " slow");
            // Example: pingCnt 3 with pingCntErr 2 alerts when two or three of the GETs failed or
            // took longer than pingTimeOut.
            if (slow >= VP.pingCntErr) {
                alert("网站" + site + "访问缓慢:检测" + VP.pingCnt + "次,有" + slow + "次失败或超过"
                        + VP.pingTimeOut + "毫秒。");
            }
        }
    }

    /** Returns the milliseconds that one GET of site took, or -1 when it failed. */
    static long ping(String site) {
        // The time covers connecting, the reply and reading the whole body.
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(site).openConnection();
            conn.setConnectTimeout(VP.pingTimeOut);
            conn.setReadTimeout(VP.pingTimeOut);
            // An HTTP error code makes getInputStream throw, so it counts as a failure.
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[4096];
            while (in.read(buf) != -1) {
            }
            in.close();
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            log.info("ping " + site + " failed: " + e);
            return -1;
        }
    }

    static void alert(String text) {
        log.warn(text);
        // Mail and SMS are tried separately, so a failed mail does not stop the SMS.
        if (VP.mailInterval != -1) {
            try {
                sendMail(text);
            } catch (Exception e) {
                log.error("alert mail failed", e);
            }
        }
        if (VP.smsInterval != -1) {
            try {
                // Loaded by name for each alert; the class needs a public no-argument constructor.
                SmsSendRcvI sender = (SmsSendRcvI) Class.forName(VP.smsSender).newInstance();
                sender.init();
                sender.setTo(VP.SMSInform);
                sender.setBody(text + VP.smsSignor);
                log.info("alert SMS: " + sender.sendSMS());
                sender.close();
            } catch (Exception e) {
                log.error("alert SMS failed", e);
            }
        }
    }

    static void sendMail(String text) throws Exception {
        Properties props = new Properties();
        // System properties come first, so settings such as mail.smtp.port made outside still
        // apply; host and auth then override their own keys.
        props.putAll(System.getProperties());
        props.put("mail.smtp.host", VP.smtpServer);
        props.put("mail.smtp.auth", String.valueOf(VP.smtpAuth));
        Authenticator auth = null;
        if (VP.smtpAuth) {
            auth = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(VP.smtpUser, VP.smtpPassword);
                }
            };
        }
        MimeMessage msg = new MimeMessage(Session.getInstance(props, auth));
        msg.setFrom(new InternetAddress(VP.mailFrom));
        msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(VP.mailTo));
        // Subject and body are sent as UTF-8 so the Chinese text survives.
        msg.setSubject("网站速度检测提醒", "UTF-8");
        msg.setSentDate(new Date());
        msg.setText(text, "UTF-8");
        Transport.send(msg);
    }
}
