/*
 * Stand-in for the two SMS gateways that the adapters in sms/ call; the real ones can't be reached
 * from here. It is one small HTTP server that the program reaches as its HTTP proxy
 * (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT), so the adapters' addresses stay as written:
 *   GET  .../sys_port/gateway/?id=&pwd=&to=&content=&time=  (sms.SmsSend2)
 *   POST .../Opration.aspx with the request XML              (sms.SmsSendVCom)
 * Each accepted message costs one from the account's balance and is printed.
 *
 * Run: java stubs/SmsGateway.java PORT ID PASSWORD BALANCE [ID PASSWORD BALANCE ...]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class SmsGateway {
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, Integer> balances = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (int i = 1; i + 2 < args.length; i += 3) {
            passwords.put(args[i], args[i + 1]);
            balances.put(args[i], Integer.valueOf(args[i + 2]));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/sys_port/gateway/", SmsGateway::gateway);
        server.createContext("/Opration.aspx", SmsGateway::opration);
        server.start();
        System.out.println("SmsGateway listening on " + args[0]);
    }

    /** The GET gateway: code/sent/0/Tmoney:balance/0. */
    static void gateway(HttpExchange ex) throws java.io.IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "gb2312"));
            }
        }
        String id = p.get("id");
        String code;
        if (id == null || p.get("pwd") == null || p.get("to") == null || p.get("content") == null
                || p.get("time") == null) {
            code = "-04";
        } else if (!passwords.containsKey(id)) {
            code = "-02";
        } else if (!passwords.get(id).equals(p.get("pwd"))) {
            code = "-03";
        } else if (!p.get("to").matches("1\\d{10}")) {
            code = "-05";
        } else {
            code = accept(id, p.get("to"), p.get("content")) ? "000" : "-01";
        }
        int balance = balances.getOrDefault(id, 0);
        reply(ex, code + "/" + (code.equals("000") ? 1 : 0) + "/0/Tmoney:" + balance + "/0");
    }

    /** The XML POST gateway: 00 sent, 01 login failed, 02 balance too low, 09 XML not readable. */
    static void opration(HttpExchange ex) throws java.io.IOException {
        String code;
        try {
            String xml = new String(readAll(ex.getRequestBody()), "gb2312");
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
            Element group = doc.getDocumentElement();
            String id = group.getAttribute("Login_Name");
            String to = doc.getElementsByTagName("Recive_Phone_Number").item(0).getTextContent();
            String content = doc.getElementsByTagName("Content").item(0).getTextContent();
            if (!passwords.containsKey(id) || !md5(passwords.get(id)).equals(group.getAttribute("Login_Pwd"))) {
                code = "01";
            } else {
                code = accept(id, to, content) ? "00" : "02";
            }
        } catch (Exception e) {
            code = "09";
        }
        reply(ex, code);
    }

    /** Takes one from the balance and prints the message; false when the balance is too low. */
    static synchronized boolean accept(String id, String to, String content) {
        int balance = balances.get(id);
        if (balance < 1) {
            return false;
        }
        balances.put(id, balance - 1);
        System.out.println("SMS to " + to + ": " + content);
        System.out.flush();
        return true;
    }

    static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, digest));
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, String text) throws java.io.IOException {
        byte[] body = text.getBytes("gb2312");
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=gb2312");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
