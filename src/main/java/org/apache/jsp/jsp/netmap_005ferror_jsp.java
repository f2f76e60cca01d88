/*
 * Shows an error message and, for one specific error, forwards to a response page. The message
 * comes from session attribute ERRMSG, or from the request parameter of the same name if the
 * attribute is absent, and is passed through ErrMsg.transError and HTML-escaped before output. A
 * VResponse stored in the session DataBean supplies id_nm when one is present. If the translated
 * message contains "err=-100", the page waits one second and forwards to netmap_resp.jsp with
 * errcode and id_nm parameters.
 */
package org.apache.jsp.jsp;

import com.lhw.qo.util.ErrMsg;
import com.lhw.v.web.VResponse;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class netmap_005ferror_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Private and never assigned, so getDependants returns null.
   */
  private static java.util.Vector _jspx_dependants;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  // Escapes a value for display as text inside HTML.
  private static String htmlEscape(Object value) {
    // "&" is replaced first so the entities added afterwards are not escaped a second time. For
    // example, a<b becomes a&lt;b, and null becomes the text "null".
    String s = String.valueOf(value);
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write('\n');
out.write('\n');
out.write('\n');
      com.lhw.qo.web.DataBean dataBean = null;
      synchronized (session) {
        dataBean = (com.lhw.qo.web.DataBean) _jspx_page_context.getAttribute("dataBean", PageContext.SESSION_SCOPE);
        if (dataBean == null){
          dataBean = new com.lhw.qo.web.DataBean();
          _jspx_page_context.setAttribute("dataBean", dataBean, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\n\n\n\n<link rel=\"stylesheet\" href=\"mycss.css\" type=\"text/css\">\n\n");
 
// The session attribute takes precedence over the request parameter. It is not removed here.
String err=(String)session.getAttribute("ERRMSG");
if ( err==null) err=request.getParameter("ERRMSG");
err= ErrMsg.transError(err); 
// No VResponse is stored when the page is opened directly; id_nm is then null.
VResponse vrep=(VResponse)dataBean.fetchData("VResponse");
System.out.println("error.jsp vrep="+vrep);
// A null id_nm later becomes the literal text "null" in the forward URL through String.valueOf.
String id_nm=vrep==null?null:(String)vrep.getData("id_nm");
System.out.println("id_nm="+id_nm);

      out.write("\n\n<div id=\"contentmain\">\n<body topmargin=60>\n<table>\n<tr><td align=\"left\" width=\"10%\"></tr>\t\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n<tr><td align=\"left\" width=\"10%\"></tr>\n</table> \n\n<table width=\"50%\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n  <tr><font class=\"mycssb\">出错信息1:</font>\n  </tr>\n    <tr><td align=\"left\" width=\"10%\"></tr>\n      <tr >\n        <td class=\"messageTd\"> ");
      out.print(htmlEscape(err));
      out.write("        \t</td>\n      </tr>\n\t  ");

System.out.println("error.jsp err="+err); 
 // A match anywhere in the text counts. For example, "x err=-100 y" forwards, while "err=-10" does
 // not.
 if(err!=null&&err.indexOf("err=-100")!=-1){

      out.write("\n\t <tr><td align=\"left\" width=\"10%\">10秒后页面将自动切换至处理页面...</td></tr>      \n\t ");
System.out.println("error.jsp sleep..."); 
 Thread.sleep(1000);
 System.out.println("error.jsp sleep...2");
      out.write('\n');
      out.write('\t');
      out.write('\t');
 // The literal path has no '?', so '?' is appended, giving
 // /jsp/netmap_resp.jsp?errcode=-100&id_nm=<encoded>, encoded with the request's character
 // encoding. The forward discards any output still buffered, and return skips the closing HTML.
 pageContext.forward("/jsp/netmap_resp.jsp"+(("/jsp/netmap_resp.jsp".indexOf('?')>0)?'&':'?')+
													  org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("errcode", request.getCharacterEncoding()) + "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("-100", request.getCharacterEncoding())+"&"+
 													  org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("id_nm", request.getCharacterEncoding()) + "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode(String.valueOf(id_nm), request.getCharacterEncoding())); return;
 										}

      out.write("\n\t </table>\n<br>\n</body>\n</div>\n");
    } catch (Throwable t) {
      // Non-skip throwables clear the unsent buffer and go to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always releases the page context, including after the forward-and-return path.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
