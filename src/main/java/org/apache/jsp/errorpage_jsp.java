/*
 * Renders an HTML error page by taking a message from the session attribute "ERRMSG", falling back
 * to the request parameter of the same name. It passes the message through ErrMsg.transError,
 * escapes it with htmlEscape and writes it into a fixed table, followed by a button that runs
 * history.back(). All output goes through a buffered JspWriter taken from the page context. Any
 * throwable other than SkipPageException clears that buffer and is passed to the page context's
 * error handling, and the finally block always releases the context.
 */
package org.apache.jsp;

import com.lhw.qo.util.ErrMsg;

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

public final class errorpage_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static java.util.Vector _jspx_dependants;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  // Escapes the message for display as text inside HTML.
  private static String htmlEscape(String s) {
    // The ampersand is replaced first, because doing it later would turn the "&" of every entity
    // already inserted into "&amp;amp;". For example, a<"b" becomes a&lt;&quot;b&quot;.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        .replace("'", "&#39;");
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
      response.setContentType("text/html; charset=gb2312");
      // The arguments request a session (true), an 8192-character buffer and auto-flush, so
      // session is non-null below and a partly written page can still be discarded on failure.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n\n<html><head></head>\n<link rel=\"stylesheet\" href=\"css.css\" type=\"text/css\">\n\n \n");

    // The session value takes precedence, and the request parameter is read only when the session
    // holds no "ERRMSG".
    String err = (String) session.getAttribute("ERRMSG") ;
    if (err == null)
    	err = request.getParameter("ERRMSG");
    err = ErrMsg.transError(err);

      out.write("\n\n\n<body topmargin=60>\n<table>\n<tr><td align=\"left\" width=\"10%\"></tr>\t\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n</table> \n\n<table width=\"50%\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n  <tr><font class=\"mycssb\">出错信息:</font>\n  </tr>\n    <tr><td align=\"left\" width=\"10%\"></tr>\n      <tr >\n        <td class=\"messageTd\"> ");
      // Escaping keeps any tags or quotes in the message from being interpreted as markup by the
      // browser.
      out.print( htmlEscape(err) );
      out.write("        \t</td>\n      </tr>\n\t\t<tr><td align=\"left\" width=\"10%\">&nbsp;</td></tr>      \n      <tr>&nbsp&nbsp&nbsp<td align=\"left\" ><input type=\"button\"  onclick=\"javascript: history.back();\" value=\"返回\" class=\"inputB\"></td></tr>\n</table>\n<br>\n</body>\n\n</html>\n");
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing is attempted only when the writer is buffered, since a zero-size buffer has
        // nothing to discard.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // This runs on both success and failure, so the page context obtained above is always handed
      // back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
