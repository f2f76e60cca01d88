/*
 * Sets VP's static fields directly and calls checkRound once on the test thread, against a local
 * HttpServer with /slow and /fast paths, a GreenMail SMTP server on a free port, and a GatewayStub
 * for SMS. The finally block stops the servers and clears the port property whether or not the
 * asserts pass.
 */
package com.lhw.v.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Executors;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import sms.GatewayStub;

/**
 * One round of the monitor against a slow and a fast page: one alert mail, caught by GreenMail,
 * and one SMS to each number, caught by the gateway stand-in, both for the slow page only.
 */
public class PingCheckerTest {

    @Test
    public void slowSiteAlertsByMailAndSms() throws Exception {
        HttpServer site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        site.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                if (ex.getRequestURI().getPath().equals("/slow")) {
                    try {
                        // 400 ms is twice the pingTimeOut of 200 set below, so each GET of /slow
                        // hits the read timeout and fails.
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                    }
                }
                ex.sendResponseHeaders(200, 2);
                ex.getResponseBody().write("ok".getBytes());
                ex.close();
            }
        });
        // A thread pool lets /fast be answered while a timed-out /slow request is still sleeping.
        site.setExecutor(Executors.newCachedThreadPool());
        site.start();
        // Port 0 picks a free port, which is closed again so GreenMail can bind it.
        ServerSocket free = new ServerSocket(0);
        int smtpPort = free.getLocalPort();
        free.close();
        GreenMail mail = new GreenMail(new ServerSetup(smtpPort, "localhost", ServerSetup.PROTOCOL_SMTP));
        // The account that smtpUser and smtpPassword below log in to.
        mail.setUser("monitor@localhost", "monitor", "pw");
        mail.start();
        GatewayStub gateway = new GatewayStub();
        try {
            // sendMail copies system properties, so JavaMail uses this port.
            System.setProperty("mail.smtp.port", String.valueOf(smtpPort));
            String base = "http://localhost:" + site.getAddress().getPort();
            VP.website = base + "/slow;" + base + "/fast";
            VP.pingCnt = 3;
            // Two slow answers out of three raise an alert: /slow gives three, /fast none.
            VP.pingCntErr = 2;
            VP.pingTimeOut = 200;
            VP.mailInterval = 1;
            VP.smtpServer = "localhost";
            VP.smtpAuth = true;
            VP.smtpUser = "monitor";
            VP.smtpPassword = "pw";
            VP.mailFrom = "monitor@localhost";
            VP.mailTo = "admin@localhost";
            VP.smsInterval = 1;
            VP.smsSender = "sms.SmsSend2";
            VP.smsSenderPara = "demo,secret";
            VP.smsSendInterval = 0;
            VP.smsSignor = "【监控】";
            // Two numbers separated by ';', both checked below.
            VP.SMSInform = "13900000001;13900000002";

            // Mail and SMS are sent before this returns, so the checks below need no wait.
            PingChecker.checkRound();

            MimeMessage[] mails = mail.getReceivedMessages();
            assertEquals(1, mails.length);
            String text = mails[0].getContent().toString();
            assertTrue(text, text.contains(base + "/slow") && text.contains("检测3次,有3次"));
            assertTrue(text, !text.contains("/fast"));
            for (String number : new String[] {"13900000001", "13900000002"}) {
                // Everything the gateway received for the number, joined into one text.
                String sms = String.join("", gateway.received(number));
                assertTrue(sms, sms.contains(base + "/slow") && sms.endsWith("【监控】"));
                assertTrue(sms, sms.contains("检测3次,有3次") && !sms.contains("/fast"));
            }
        } finally {
            gateway.stop();
            mail.stop();
            site.stop(0);
            System.clearProperty("mail.smtp.port");
        }
    }
}
