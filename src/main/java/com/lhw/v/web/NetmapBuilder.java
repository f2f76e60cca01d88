/*
 * The constructor copies the form into fields; build sets start, fills disallowed through
 * readRobots when asked, then crawls with a queue and a levels map, passing every href through
 * accept and every page through fetch, and finally writes the chosen slice of found pages. accept
 * reads start and disallowed, so it relies on build having set them first.
 */
package com.lhw.v.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Builds the sitemap of a site: breadth-first from http://domain/ over the links of its pages,
 * same host and port only, every page that answers 200 one url of a sitemaps.org urlset.
 */
public class NetmapBuilder {
    static Logger log = Logger.getLogger(NetmapBuilder.class.getName());
    /** With parafilter on, a link whose query string is longer than this is skipped. */
    static final int PARA_MAX_LEN = 50;
    /** Milliseconds to wait for a page to connect, and then for each read. */
    static final int TIMEOUT = 10000;
    /**
     * Group 1 is the href value, quoted or bare, up to the first quote, whitespace or >; links in
     * other tags or made by script are not found.
     */
    private static final Pattern A_HREF =
        Pattern.compile("<a\\s[^>]*?href\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    private String domain;
    /**
     * Page encoding from the form, used to decode every fetched page and robots.txt.
     */
    private String charset;
    private String changefreq;
    private String priority;
    private String lastmod;
    private int splitLine;
    private int startPage;
    private int endPage;
    private boolean anchfilter;
    private boolean parafilter;
    private boolean robots;
    private boolean sitemaphtml;
    private URL start;
    private ArrayList disallowed = new ArrayList();

    /** Takes the home page's form; an empty domain or a bad number throws. */
    public NetmapBuilder(VRequest req) throws Exception {
        domain = req.getParameter("domain");
        if (domain == null || domain.trim().length() == 0) {
            // A plain Exception, so the controller shows just this text.
            throw new Exception("请输入你的域名");
        }
        domain = domain.trim();
        charset = req.getParameter("charset");
        changefreq = req.getParameter("changefreq");
        priority = req.getParameter("priority");
        lastmod = req.getParameter("lastmod");
        // A missing or non-numeric field throws NumberFormatException here, before any crawling.
        splitLine = Integer.parseInt(req.getParameter("splitLine"));
        startPage = Integer.parseInt(req.getParameter("startPage"));
        endPage = Integer.parseInt(req.getParameter("endPage"));
        // Only the exact text "true" turns an option on; an unchecked box sends nothing and leaves
        // it off.
        anchfilter = "true".equals(req.getParameter("anchfilter"));
        parafilter = "true".equals(req.getParameter("parafilter"));
        robots = "true".equals(req.getParameter("robots"));
        sitemaphtml = "true".equals(req.getParameter("sitemaphtml"));
    }

    /**
     * Crawls the site and returns the urlset of pages startPage to endPage of splitLine urls each
     * (all with splitLine -1, to the last with endPage -1). An unreachable site throws.
     */
    public String build() throws Exception {
        start = new URL("http://" + domain + "/");
        if (robots) {
            readRobots();
        }
        // Example: splitLine 100 and endPage 3 stop the crawl once 300 pages are found; -1 in
        // either lets it run until the queue is empty.
        int need = splitLine == -1 || endPage == -1 ? Integer.MAX_VALUE : splitLine * endPage;
        ArrayList found = new ArrayList();
        // levels maps every queued URL to its link depth and doubles as the seen set, so no URL is
        // queued twice.
        HashMap levels = new HashMap();
        LinkedList queue = new LinkedList();
        // The start page passes the same filters as any link, so a rule such as Disallow / leaves
        // the queue empty and the urlset without entries.
        String first = accept(start, start.toString());
        if (first != null) {
            queue.add(first);
            levels.put(first, Integer.valueOf(0));
        }
        while (!queue.isEmpty() && found.size() < need) {
            String url = (String) queue.removeFirst();
            Integer level = (Integer) levels.get(url);
            String page;
            try {
                page = fetch(url);
            } catch (IOException e) {
                // Only the start page has depth 0, so only its failure aborts the build; later
                // failures are logged and skipped.
                if (level.intValue() == 0) {
                    throw e;
                }
                log.info("skipped " + url + ": " + e);
                continue;
            }
            if (page == null) {
                continue;
            }
            found.add(url);
            URL base = new URL(url);
            Matcher m = A_HREF.matcher(page);
            while (m.find()) {
                String link = accept(base, m.group(1));
                // A link keeps the depth at which it was first seen, which breadth-first order
                // makes the smallest.
                if (link != null && !levels.containsKey(link)) {
                    levels.put(link, Integer.valueOf(level.intValue() + 1));
                    queue.add(link);
                }
            }
        }

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<urlset xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\">\n");
        // Example: splitLine 100, startPage 2 and endPage 3 write entries 100 to 299 of found;
        // splitLine -1 writes from the first.
        int from = splitLine == -1 ? 0 : (startPage - 1) * splitLine;
        for (int i = from; i < Math.min(found.size(), need); i++) {
            // Auto priority in tenths: depth 0 gives 10, printed as 1.0, depth 1 gives 8, depth 4
            // gives 2, and depth 5 or more stays at 1.
            int tenths = Math.max(1, 10 - 2 * ((Integer) levels.get(found.get(i))).intValue());
            xml.append("  <url>\n    <loc>").append(escape((String) found.get(i))).append("</loc>\n");
            xml.append("    <lastmod>").append("auto".equals(lastmod) ? today : escape(lastmod));
            xml.append("</lastmod>\n    <changefreq>").append(escape(changefreq));
            xml.append("</changefreq>\n    <priority>");
            xml.append("auto".equals(priority) ? tenths / 10 + "." + tenths % 10 : escape(priority));
            xml.append("</priority>\n  </url>\n");
        }
        return xml.append("</urlset>\n").toString();
    }

    /** Returns the page read in charset, or null when it does not answer 200. */
    private String fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (conn.getResponseCode() != 200) {
            return null;
        }
        // An unknown charset name throws UnsupportedEncodingException, an IOException, so on the
        // start page it aborts the build.
        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
        StringBuffer page = new StringBuffer();
        for (String line; (line = in.readLine()) != null; ) {
            // readLine drops the line ends; each line is rejoined with \n, which readRobots splits
            // on.
            page.append(line).append('\n');
        }
        in.close();
        return page.toString();
    }

    /** Keeps the Disallow paths of the "User-agent: *" group of /robots.txt. */
    private void readRobots() throws IOException {
        String txt = fetch(new URL(start, "/robots.txt").toString());
        if (txt == null) {
            return;
        }
        boolean star = false;
        boolean agentLine = false;
        String[] lines = txt.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Cuts a comment from # to the line end before looking for the key.
            String line = lines[i].replaceAll("#.*", "");
            int colon = line.indexOf(':');
            if (colon == -1) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            // Example: User-agent: a, then User-agent: *, then Disallow: /x keeps /x; a User-agent
            // line after the Disallow starts a new group and clears star unless it is *.
            if (key.equals("user-agent")) {
                // consecutive User-agent lines share the rules that follow them
                star = (agentLine && star) || value.equals("*");
                agentLine = true;
            } else {
                agentLine = false;
                if (star && key.equals("disallow") && value.length() > 0) {
                    disallowed.add(value);
                }
            }
        }
    }

    /** Returns the link as the sitemap lists it, or null when it is not to be crawled. */
    private String accept(URL base, String href) {
        URL u;
        try {
            // Turns &amp; left from the HTML back into &, then resolves a relative link against
            // the page's own URL.
            u = new URL(base, href.replace("&amp;", "&"));
        } catch (MalformedURLException e) {
            // An href the URL class cannot parse, such as one with an unknown scheme, is dropped.
            return null;
        }
        if (!u.getProtocol().equals("http") || !u.getHost().equalsIgnoreCase(start.getHost())
                || port(u) != port(start)) {
            return null;
        }
        // Example: with parafilter on, ?id=1 passes but a query of 51 characters or more is
        // dropped.
        if (parafilter && u.getQuery() != null && u.getQuery().length() > PARA_MAX_LEN) {
            return null;
        }
        String path = u.getPath();
        if (sitemaphtml && path.endsWith("/sitemap.html")) {
            return null;
        }
        // A plain prefix test, so Disallow: /adm also blocks /admin.
        for (int i = 0; i < disallowed.size(); i++) {
            if (path.startsWith((String) disallowed.get(i))) {
                return null;
            }
        }
        String s = u.toString();
        // With anchfilter on, page.html#top is cut to page.html and then counts as already seen;
        // with it off, both are crawled.
        return anchfilter && s.indexOf('#') != -1 ? s.substring(0, s.indexOf('#')) : s;
    }

    private static int port(URL u) {
        return u.getPort() == -1 ? u.getDefaultPort() : u.getPort();
    }

    private static String escape(String s) {
        // & is replaced first, so the & of the entities added after it is not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
