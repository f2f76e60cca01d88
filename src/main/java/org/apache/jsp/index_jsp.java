/*
 * Renders the start page, which holds a form that posts a domain, charset, change frequency,
 * priority, last-modified mode, page-split size, filter and robots flags, a start/end page range
 * and a hidden vo_id of "buildNetmapJ" to the context path plus "/vack". Before any markup it
 * fetches or creates a session-scoped DataBean. The header shows VersionManager's version strings
 * and expire date, and the request URL with "/vack" removed feeds a bookmark link. Output is
 * buffered; a failure other than SkipPageException clears the buffer and goes to the page
 * context's error handling, and the context is released in finally.
 */
package org.apache.jsp;

import com.lhw.qo.web.DataBean;
import com.lhw.v.web.VersionManager;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class index_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static java.util.Vector _jspx_dependants;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the writer is obtained, so the gb2312 charset applies to
      // the writer, matching the meta tag written in the head.
      response.setContentType("text/html; charset=gb2312");
      // Passing true for the session argument guarantees that session is non-null for the
      // synchronized block below, and the 8192-character auto-flushing buffer allows the output to
      // be cleared on failure.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

  DataBean dataBean = null;
  // Holding the session's monitor turns the lookup and the creation into one step, so two
  // concurrent requests sharing this session object cannot each create a DataBean with one
  // overwriting the other.
  synchronized (session) {
    // Because of session scope the bean outlives this request, and a bean already stored is reused
    // rather than replaced.
    dataBean = (DataBean) _jspx_page_context.getAttribute("dataBean", PageContext.SESSION_SCOPE);
    if (dataBean == null){
      dataBean = new DataBean();
      _jspx_page_context.setAttribute("dataBean", dataBean, PageContext.SESSION_SCOPE);
    }
  }

      out.write("\r\n\r\n\r\n<script language=\"javascript\" type=\"text/javascript\">\r\n\r\n\r\n</script>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\" />\r\n<title>Sitemap.xml网站地图在线生成工具-小爬虫</title>\r\n<!--\r\n<link href=\"css.css\" rel=\"stylesheet\" type=\"text/css\" />\r\n-->\r\n<style type=\"text/css\">\r\n<!--\r\n.STYLE9 {\r\n\tfont-size: 18px;\r\n\tcolor: #0000FF;\r\n}\r\n.STYLE10 {\r\n\tfont-size: 18px;\r\n\tfont-weight: bold;\r\n}\r\n.STYLE12 {font-size: 18px}\r\n.STYLE13 {font-size: 12px;}\r\n.STYLE131 {font-size: 13px;color: #FF0000}\r\n.STYLE16 {font-size: 16px;color: #0000FF}\r\n.STYLE17 {color: #333333;font-size: 16px}\r\n.STYLE18 {font-size: 12px}\r\n-->\r\n</style>\r\n</head>\r\n");

String remoteHost = request.getRequestURL().toString(); 
remoteHost=remoteHost.replaceAll("/vack","");

      out.write("\r\n<body class=\"bd_background\">\r\n<table width=\"940\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">\r\n  <tr>\r\n    <td colspan=\"5\" width=400></td>\r\n    <td><span class=\"STYLE18\"><a href=\"http://www.product-site.example/local_help200.html\" target=\"_blank\">帮助</a>&nbsp;<A href=\"#\" onclick=\"javascript:window.external.AddFavorite('");
      // The URL is placed inside a single-quoted JavaScript string that is passed to
      // window.external.AddFavorite together with a fixed title.
      out.print( remoteHost );
      out.write("','小爬虫-Sitemap网站地图在线生成工具(安装版)')\" title=收藏本页面到你的收藏夹\">收藏本页</A> <a href=\"http://www.product-site.example/uninstall.html\" target=\"_blank\">卸载小爬虫</a></span>\r\n    </td>\r\n </tr>\r\n</table>\r\n\r\n\t<table width=\"940\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">\r\n  <tr>\r\n    <td  colspan=\"5\">\r\n    <p align=\"center\" class=\"STYLE9\"><span class=\"STYLE10\"><img alt=\"\" src=\"/images/pc.jpg\" />小爬虫</span>--<span class=\"STYLE12\">网站地图在线生成,SiteMap在线生成工具</span><span class=\"STYLE13\">(本地安装免费版");
      // The product version and the market version are printed back to back with no separator, and
      // the expire date follows in its own STYLE131 span.
      out.print( VersionManager.getProductVersion());
      out.print( VersionManager.getProductMarketVersion());
      out.write("</span><span class=\"STYLE131\"> ");
      out.print( VersionManager.getExpireDate());
      out.write(") &nbsp;</span> </p></td>\r\n </tr>\r\n  <tr>\r\n    <td colspan=\"5\">&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\">&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n   <form name=\"form1\" method=\"post\" action=\"");
      // Prefixing the context path keeps the form action correct when the application runs under a
      // non-root path. The post opens in a new window because of target="_blank".
      out.print( request.getContextPath() );
      // The select values are what the receiver gets as strings. changefreq defaults to "weekly",
      // priority to "auto", and splitLine to "-1", which the option label presents as no
      // splitting.
      out.write("/vack\"  target=\"_blank\" >\t\t  <tr>\r\n\t\t   <td width=100></td><td class=\"tdb2\" ><span class=\"STYLE13\">请输入你的域名:    http://\r\n      <input name=\"domain\" size=25 value=\"\">\r\n    </span>\r\n\t<span class=\"STYLE13\">字符集:</span><select name=\"charset\"  >\r\n          <OPTION  value=\"utf-8\">utf-8</OPTION>    \r\n\t\t  <OPTION selected value=\"gb2312\">gb2312</OPTION>\t\r\n\t\t  <OPTION value=\"iso-8859-1\">iso-8859-1</OPTION>\t\r\n\t\t  <OPTION value=\"big5\">big5</OPTION>\r\n\t</select>\r\n\t\r\n       <input type=\"submit\" name=\"submit1\" value=\"生 成\" class=\"inputB\" /> </td>       \r\n    <td width=\"106\">&nbsp;</td>\r\n\r\n </tr>    \r\n  <tr><td>&nbsp;</td></tr>\r\n       <tr>\r\n\t   <td width=100></td>\r\n         <td class=\"tdb2\" colspan=\"3\">\t<span class=\"STYLE13\">网站更新频率:<select name=\"changefreq\"  >\r\n          <OPTION  value=\"always\">经常</OPTION>    \r\n\t\t  <OPTION value=\"hourly\">每小时</OPTION>\t\r\n\t\t  <OPTION value=\"daily\">每天</OPTION>\t\r\n  \t\t  <OPTION selected value=\"weekly\">每周</OPTION>\t\r\n\t\t  <OPTION value=\"monthly\">每月</OPTION>\t\r\n    \t  <OPTION value=\"yearly\">每年</OPTION>\t\r\n\t\t  <OPTION value=\"never\">从不</OPTION>\t\r\n");
      // The priority list contains "0.5" twice, so the submitted value is the same whichever of
      // the two entries is picked.
      out.write("\t\t\t \r\n\t</select>\r\n\t&nbsp;\r\n\t优先级:<select name=\"priority\"  >\r\n          <OPTION selected value=\"auto\">自动</OPTION>    \r\n\t\t  <OPTION value=\"0.5\">0.5</OPTION>\t\r\n\t\t  <OPTION value=\"0.1\">0.1</OPTION>\t  \t\t\r\n\t\t  <OPTION value=\"0.2\">0.2</OPTION>\t  \t\t\r\n\t\t  <OPTION value=\"0.3\">0.3</OPTION>\t  \t\t\r\n\t\t  <OPTION value=\"0.4\">0.4</OPTION>\t  \t\t\r\n\t\t  <OPTION value=\"0.5\">0.5</OPTION>\t  \t\t\r\n\t\t  <OPTION value=\"0.6\">0.6</OPTION>\t  \t\t\r\n\t\t  <OPTION value=\"0.7\">0.7</OPTION>\t  \t\t\r\n\t\t  <OPTION value=\"0.8\">0.8</OPTION>\t  \t\t\r\n\t\t  <OPTION value=\"0.9\">0.9</OPTION>\t  \t\t\r\n\t\t  <OPTION value=\"1.0\">1.0</OPTION>\t  \t\t\r\n\t\t\t \r\n\t</select>\r\n\t&nbsp;\r\n\t最近更新时间:<select name=\"lastmod\"  >\r\n          <OPTION  value=\"auto\">当前</OPTION>    \r\n\t</select>\r\n\t&nbsp;\r\n\t是否分页:<select name=\"splitLine\"  >\r\n          <OPTION  selected value=\"-1\">不分页</OPTION>    \r\n          <OPTION value=\"3\">每页3行</OPTION>\t\r\n\t\t  <OPTION value=\"5\">每页5行</OPTION>\t\r\n\t\t  <OPTION value=\"50\">每页50行</OPTION>\t\r\n\t\t  <OPTION value=\"100\">每页100行</OPTION>\t\r\n\t\t  <OPTION value=\"200\">每页200行</OPTION>\t\r\n\t\t  <OPTION value=\"500\">每页500行</OPTION>\t\r\n");
      // Unchecked checkboxes are not submitted at all, so each flag arrives as "true" or is
      // absent. endPage defaults to -1, which its title text describes as no limit, and the hidden
      // vo_id always sends buildNetmapJ along with the user's choices.
      out.write("\t\t  <OPTION value=\"1000\">每页1000行</OPTION>\t\r\n\t\t  <OPTION value=\"5000\">每页5000行</OPTION>\t\r\n\t\t  <OPTION value=\"10000\">每页10000行</OPTION>\t\r\n\t\t  <OPTION value=\"20000\">每页20000行</OPTION>\t\r\n\t\t  <OPTION value=\"50000\">每页50000行</OPTION>\t\r\n\t\t  <OPTION value=\"100000\">每页100000行</OPTION>\t\r\n\t\t  <OPTION value=\"500000\">每页500000行</OPTION>\t\r\n\t\t \r\n\t</select>\t\r\n\t</span>\r\n\t\t<span class=\"STYLE13\">\r\n\t<input checked name=\"anchfilter\" type=\"checkbox\" value=\"true\" >锚过滤\r\n\t<input checked name=\"parafilter\" type=\"checkbox\" value=\"true\" >长参数过滤\r\n\r\n\t\t</span>\r\n\t</td>\r\n\r\n       </tr>    \r\n    <tr>\r\n    \r\n    <td>&nbsp;</td>\t\r\n    \r\n    <td><span class=\"STYLE13\">开始页面<input  name=\"startPage\"   size=5 value=\"1\" >结束页面<input  name=\"endPage\"  title=\"-1代表不限制,如需限制请输入具体数字\" size=5 value=\"-1\" >页</span></td>\r\n     \r\n    <td>\r\n    <span class=\"STYLE13\">\r\n    \r\n    <input checked name=\"robots\" type=\"checkbox\" value=\"true\" >支持Robots协议\r\n\t<input checked name=\"sitemaphtml\" type=\"checkbox\" value=\"true\" >忽略sitemap.html</td>\r\n\t</span>     \r\n       <td><input type=\"hidden\"  name=\"vo_id\"  value=\"buildNetmapJ\"></td>\r\n");
      // The expiry notice is enclosed in an HTML comment, so the browser does not display it. The
      // two settings links point to pages under /jsp and open in new windows.
      out.write("\t</tr>\r\n\t</form>\r\n  </tr>\r\n <tr><td>&nbsp;</td></tr>\r\n </table>\r\n <!--\r\n  <table>\r\n     <tr>\r\n    <td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\r\n    <td><span class=\"STYLE131\">抱歉，本版本已经过期，请先卸载本版本，然后下载最新版本使用。</span> &nbsp;<span class=\"STYLE18\"><a href=\"http://www.product-site.example/uninstall.html\" target=\"_blank\">如何手工卸载小爬虫？ </a> &nbsp; <a href=\"http://www.product-site.example/download.html\" target=\"_blank\">下载页面</a></span>\r\n    </td>\r\n     </tr>     \r\n    \r\n </table> \r\n -->\r\n <table>\r\n    <tr>\r\n    <td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\r\n    <td><span class=\"STYLE18\"><a href=\"/jsp/sitemap_para.jsp\" target=\"_blank\">自动生成设置</a>&nbsp;&nbsp;&nbsp;<a href=\"/jsp/msg_para.jsp\" target=\"_blank\">网站速度自动检测</a>&nbsp;</span>\r\n    </td>\r\n     </tr>    \r\n </table> \r\n <table>\r\n     <tr>\r\n     <td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\r\n     <td><span class=\"STYLE18\"><span class=\"STYLE18\"><a href=\"http://www.vendor-site.example/products/popdemo.html\" target=\"_blank\">让您的网站实现客户来电弹出</a></span>\r\n");
      out.write("    </td>\r\n     </tr>    \r\n </table>\r\n    <p>&nbsp;</p>\r\n    <p>&nbsp;</p>\r\n    <p>&nbsp;</p>\r\n    <p>&nbsp;</p>\r\n    <p>&nbsp;</p>\r\n\r\n   <p>&nbsp;</p>\r\n    <p>&nbsp;</p>\r\n\r\n    <table width=\"940\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">\r\n  <tr>\r\n    <td colspan=\"3\"><p align=\"center\" class=\"STYLE16\">版权所有 2009 小爬虫 &nbsp; <a href=\"http://www.product-site.example\" target=\"_blank\">www.product-site.example</a>&nbsp;&nbsp; 由&nbsp; <a href=\"http://www.vendor-site.example\" target=\"_blank\">示例工作室</a>&nbsp;出品&nbsp;&nbsp; </p>\r\n\t</td>\r\n\t<td></td>\r\n </tr>\r\n\r\n</table>\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // SkipPageException is swallowed without clearing or reporting, since it signals a
      // deliberate stop of page output.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Discarding buffered output keeps a half-written page from being sent ahead of the error
        // response. This only works while nothing has been flushed yet.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // The null check covers a failure thrown before getPageContext returned, in which case
        // there is no context to report to.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // This always runs, so the page context obtained from the factory is returned even when
      // rendering fails.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
