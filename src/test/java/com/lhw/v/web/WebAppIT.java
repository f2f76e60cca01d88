/*
 * Drives the running web application over HTTP at BASE. It checks the home and error pages, the
 * saving of settings through /vack and the properties file they end up in, and sitemap building
 * against a small site that an in-JVM HttpServer serves. Every request goes through call, which
 * sends form values as gb2312 and decodes answers by the charset the server names. The sitemap
 * tests share the static SITE map and the served log, which startSite's handler appends to on
 * every request, so they can check which pages the crawler fetched.
 */
package com.lhw.v.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The pages and /vack, in the Tomcat that the build starts.
 */
public class WebAppIT {
    static final String BASE = "http://localhost:" + System.getProperty("it.port", "8080");

    /** GETs path, or POSTs the form (name, value, ...) to it, and returns the answer's text. */
    static String call(String path, String... form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
        // Any form value makes this a POST, because writing to getOutputStream turns
        // HttpURLConnection's GET into a POST; with no form it stays a GET, so query parameters
        // must go in path.
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                // Names are written as given and only values are percent-encoded, in gb2312. form
                // must alternate name and value: an odd length throws
                // ArrayIndexOutOfBoundsException on the last name.
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1], "gb2312"));
            }
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("gb2312"));
            out.close();
        }
        // getResponseCode sends the request and reads the status, so any status other than 200
        // fails the test here, before the body is read.
        assertEquals(200, conn.getResponseCode());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        // The body is decoded with whatever follows charset= in Content-Type, e.g.
        // text/html;charset=GBK gives GBK, so every answer must declare its charset, and nothing
        // may follow the charset value.
        String type = conn.getContentType();
        return new String(bytes.toByteArray(), type.substring(type.indexOf("charset=") + 8));
    }

    @Test
    public void homePageShowsTheFormAndVersion() throws Exception {
        String page = call("/");
        // The vo_id field must be spaced exactly as in this string. The version and expiry date
        // come from VersionManager in the test's own JVM.
        assertTrue(page.contains("name=\"vo_id\"  value=\"buildNetmapJ\""));
        assertTrue(page.contains(VersionManager.getProductVersion() + VersionManager.getProductMarketVersion()));
        assertTrue(page.contains(VersionManager.getExpireDate()));
    }

    @Test
    public void errorPageTranslatesTheMessage() throws Exception {
        // ERRMSG is percent-encoded: %20 is a space and %3C is <. A message that starts with the
        // UnknownHostException class name is shown as translated text plus the host, other text is
        // shown as is, and < must come back escaped.
        assertTrue(call("/errorpage.jsp?ERRMSG=java.net.UnknownHostException:%20nohost").contains("无法解析的域名: nohost"));
        assertTrue(call("/errorpage.jsp?ERRMSG=plain%20text").contains("plain text"));
        assertTrue(call("/errorpage.jsp?ERRMSG=1%3C2").contains("1&lt;2"));
    }

    /**
     * Alternating names and values. save sends them after its fixed fields, and
     * savedSettingsAreShownAndKept walks them two at a time, so the length must stay even.
     */
    static final String[] SETTINGS = {"pingCheckInterval", "-1", "website", "www.example.com;localhost:1",
        "pingCnt", "5", "pingTimeOut", "2500", "pingCntErr", "2", "mailInterval", "1",
        "smtpServer", "smtp.example.com", "smtpUser", "monitor", "smtpPassword", "pw",
        "mailTo", "admin@example.com", "mailFrom", "monitor@example.com", "smtpAuth", "false",
        "smsInterval", "1", "smsSender", "sms.SmsSendVCom", "smsSenderPara", "demo,secret",
        "smsSignor", "【网站监控】", "SMSInform", "13800000001;13800000002"};

    static String save(String... settings) throws Exception {
        // The fixed fields pick the saveMsgPara job, with repType and ackjsp naming
        // /jsp/msg_para.jsp; the answer is expected to equal a later GET of that page.
        List<String> form = new ArrayList<String>(Arrays.asList("vo_id", "saveMsgPara", "repType", "ackjsp",
            "ackjsp", "/jsp/msg_para.jsp", "if_reload", "true"));
        form.addAll(Arrays.asList(settings));
        return call("/vack", form.toArray(new String[0]));
    }

    @Test
    public void savedSettingsAreShownAndKept() throws Exception {
        String page = save(SETTINGS);
        Properties file = new Properties();
        file.load(new FileInputStream(System.getProperty("vp.file", "target/vp.properties")));
        for (int i = 0; i < SETTINGS.length; i += 2) {
            // For example, pingCnt must appear as document.form1.pingCnt.value='5' in the page and
            // as pingCnt=5 in the file.
            assertTrue(SETTINGS[i], page.contains("document.form1." + SETTINGS[i] + ".value='" + SETTINGS[i + 1] + "'"));
            assertEquals(SETTINGS[i + 1], file.getProperty(SETTINGS[i]));
        }
        // The save's answer and a plain GET must be identical, so the page shows the stored values
        // and not just the posted form.
        assertEquals(page, call("/jsp/msg_para.jsp"));
    }

    @Test
    public void badRequestsLandOnTheErrorPage() throws Exception {
        // Taken first, so the comparison holds whatever settings earlier tests left.
        String before = call("/jsp/msg_para.jsp");
        assertTrue(call("/vack", "vo_id", "noSuchJob").contains("noSuchJob"));
        // website comes before the bad pingCnt, so a save that applied fields one at a time would
        // already have changed it; the equality below shows the whole save is dropped.
        assertTrue(save("website", "changed", "pingCnt", "many").contains("数字格式错误"));
        assertEquals(before, call("/jsp/msg_para.jsp"));
    }

    /** A small site: two levels of pages, and links that the sitemap's rules leave out. */
    static final Map<String, String> SITE = new HashMap<String, String>();
    static {
        // The root's links cover each rule: a relative link, an absolute one with capital tags and
        // single quotes, a #top anchor, a query string, a path under /private/, sitemap.html,
        // another host, and a path with no page, which gets a 404.
        SITE.put("/", "<a href=\"a.html\">a</a> <A HREF='/b.html'>b</A> <a href=\"a.html#top\">top</a>"
            + "<a href=\"c.html?id=1234567890&amp;name=abcdefghijklmnopqrstuvwxyz&amp;sort=ascending\">c</a>"
            + "<a href=\"/private/x.html\">x</a> <a href=\"sitemap.html\">map</a>"
            + "<a href=\"http://other.example/\">other</a> <a href=\"missing.html\">404</a>");
        // Both pages link to /a/d.html, one relatively and one absolutely, so the sitemap must
        // list it once.
        SITE.put("/a.html", "<a href=\"a/d.html\">d</a> <a href=\"/\">home</a>");
        SITE.put("/b.html", "<a href=\"/a/d.html\">d</a> <a href=\"b/e.html\">e</a>");
        SITE.put("/a/d.html", "d");
        SITE.put("/b/e.html", "e");
        SITE.put("/c.html", "c");
        SITE.put("/private/x.html", "x");
        SITE.put("/sitemap.html", "map");
        // The group for the other agent disallows /a/, yet /a/d.html is expected in the sitemap,
        // so only the * group may apply.
        SITE.put("/robots.txt", "User-agent: other\nDisallow: /a/\n\nUser-agent: *\nDisallow: /private/\n");
    }
    /**
     * Paths in request order, from every site started; nothing removes entries except the clear in
     * sitemapFollowsItsRules.
     */
    static final List<String> served = new ArrayList<String>();

    static String startSite() throws Exception {
        // Port 0 lets the system pick a free port; the returned host:port is what the sitemap form
        // gets as domain.
        HttpServer site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        site.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                String page = SITE.get(ex.getRequestURI().getPath());
                served.add(ex.getRequestURI().getPath());
                // A length of -1 sends no body for a 404. For a page, the length counts chars,
                // which equals its UTF-8 byte count only because SITE holds ASCII text.
                ex.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length());
                if (page != null) {
                    ex.getResponseBody().write(page.getBytes("UTF-8"));
                }
                ex.close();
            }
        });
        site.start();
        return "localhost:" + site.getAddress().getPort();
    }

    /** The loc, lastmod, changefreq and priority of each url of the sitemap of domain. */
    static List<String> sitemap(String domain, String priority, String splitLine, String startPage,
            String endPage, boolean filters) throws Exception {
        List<String> form = new ArrayList<String>(Arrays.asList("vo_id", "buildNetmapJ", "domain", domain,
            "charset", "utf-8", "changefreq", "daily", "lastmod", "auto", "priority", priority,
            "splitLine", splitLine, "startPage", startPage, "endPage", endPage));
        if (filters) {
            // Without filters none of these four fields is sent, so the answer must then keep
            // anchors, queries, robots-disallowed paths and sitemap.html.
            form.addAll(Arrays.asList("anchfilter", "true", "parafilter", "true", "robots", "true",
                "sitemaphtml", "true"));
        }
        String xml = call("/vack", form.toArray(new String[0]));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
        // The parser is namespace-aware because a plain one would give null here.
        assertEquals("http://www.sitemaps.org/schemas/sitemap/0.9", doc.getDocumentElement().getNamespaceURI());
        List<String> urls = new ArrayList<String>();
        NodeList nodes = doc.getElementsByTagName("url");
        for (int i = 0; i < nodes.getLength(); i++) {
            urls.add(nodes.item(i).getTextContent().trim().replaceAll("\\s+", " ").replace("http://" + domain, ""));
        }
        return urls;
    }

    @Test
    public void sitemapFollowsItsRules() throws Exception {
        String domain = startSite();
        // lastmod auto is expected to give the run's date as yyyy-MM-dd.
        String today = " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " daily ";
        // The list goes level by level: the root gets 1.0, pages one link away get 0.8 and pages
        // two links away get 0.6. The anchor, query, /private/, sitemap.html, other-host and 404
        // links must all be gone.
        assertEquals(Arrays.asList("/" + today + "1.0", "/a.html" + today + "0.8", "/b.html" + today + "0.8",
            "/a/d.html" + today + "0.6", "/b/e.html" + today + "0.6"),
            sitemap(domain, "auto", "-1", "1", "-1", true));
        // The robots and sitemaphtml rules must stop these pages before they are fetched, not only
        // keep them out of the list.
        assertFalse(served.contains("/private/x.html") || served.contains("/sitemap.html"));

        served.clear();
        // The full list is /, /a.html, /b.html, /a/d.html, /b/e.html. In pages of two, page 2 is
        // /b.html and /a/d.html, which is what this call must return.
        assertEquals(Arrays.asList("/b.html" + today + "0.8", "/a/d.html" + today + "0.6"),
            sitemap(domain, "auto", "2", "2", "2", true));
        // /b/e.html would fall on page 3, and it must not even be fetched.
        assertFalse(served.contains("/b/e.html"));

        // With no filters, only the other host and the 404 stay out: the five pages above plus
        // a.html#top, the c.html query, /private/x.html and sitemap.html make 9.
        List<String> all = sitemap(domain, "0.5", "-1", "1", "-1", false);
        assertEquals(9, all.size());
        for (String loc : new String[] {"/a.html#top", "/c.html?id=", "/private/x.html", "/sitemap.html"}) {
            assertTrue(loc, all.toString().contains(loc));
        }
        // The fixed priority must reach the last entry too, not only the root.
        assertTrue(all.get(8).endsWith(" 0.5"));
    }

    @Test
    public void sitemapFailureShowsTheReason() throws Exception {
        String form = "buildNetmapJ";
        assertTrue(call("/vack", "vo_id", form, "domain", "", "splitLine", "-1").contains("请输入你的域名"));
        // Names under .invalid never resolve, so this always takes the unknown-host path, and the
        // page must show both the numbered error and the translated message.
        String page = call("/vack", "vo_id", form, "domain", "nohost.invalid", "charset", "utf-8",
            "splitLine", "-1", "startPage", "1", "endPage", "-1");
        assertTrue(page, page.contains("出错信息1") && page.contains("无法解析的域名: nohost.invalid"));
        assertTrue(call("/jsp/netmap_error.jsp?ERRMSG=plain%20text").contains("plain text"));
    }
}
