/*
 * Renders a settings form for site-check, mail-alert and SMS-alert parameters and fills it with
 * stored values. Each request makes sure the session holds an "ad" and a "dataBean" bean, then
 * sets request attribute vo_id to "getMsgPara" and passes a VRequest wrapping the request to the
 * controller obtained from VBeanManager. The parameters are read from the first MyHashMap inside
 * the first list of the response's "ArrayList" data. The form HTML is written with empty fields,
 * and a trailing script copies each map value into its field through jsEscape. If anything in that
 * data path throws, the message goes into session attribute ERRMSG and the error page is included
 * in place of the form.
 */
package org.apache.jsp.jsp;

import com.lhw.qo.util.MyHashMap;
import com.lhw.v.web.VBeanManager;
import com.lhw.v.web.VRequest;
import com.lhw.v.web.VResponse;

import java.util.ArrayList;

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

public final class msg_005fpara_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Private and never assigned, so it stays null and getDependants returns null.
   */
  private static java.util.Vector _jspx_dependants;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  // Escapes a value for use inside a single-quoted JavaScript string.
  private static String jsEscape(Object value) {
    // String.valueOf turns a null map entry into the text "null", which then appears in the field.
    // Backslashes are replaced first; if they came later, the backslashes added for quotes and
    // line breaks would be doubled. For example, a'b becomes a\'b. Turning "<" into \x3c means a
    // value containing "</script>" cannot end the script block early.
    String s = String.valueOf(value);
    return s.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r")
        .replace("\n", "\\n").replace("<", "\\x3c");
  }

  /**
   * Sets up the page context, writes the page, and releases the context in the finally block on
   * every path.
   */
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
      // Set before any output so the gb2312 charset applies to all of the page text.
      response.setContentType("text/html; charset=gb2312");
      // The arguments are: no error-page URL, session required, an 8192-character buffer, and
      // autoflush. While output is still in that buffer, the outer catch can clear it before
      // handling an exception.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n\r\n\r\n");
      com.lhw.qo.web.DimBean ad = null;
      // Locking on the session means two concurrent requests in one session cannot each create and
      // store their own bean under the same name.
      synchronized (session) {
        ad = (com.lhw.qo.web.DimBean) _jspx_page_context.getAttribute("ad", PageContext.SESSION_SCOPE);
        if (ad == null){
          ad = new com.lhw.qo.web.DimBean();
          _jspx_page_context.setAttribute("ad", ad, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n\r\n");
      com.lhw.qo.web.DataBean dataBean = null;
      synchronized (session) {
        dataBean = (com.lhw.qo.web.DataBean) _jspx_page_context.getAttribute("dataBean", PageContext.SESSION_SCOPE);
        if (dataBean == null){
          dataBean = new com.lhw.qo.web.DataBean();
          _jspx_page_context.setAttribute("dataBean", dataBean, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n\r\n<html>\r\n<head><title>参数管理</title>\r\n<link href=\"../css.css\" rel=\"stylesheet\" type=\"text/css\" />\r\n</head>\r\n\r\n\t");
      // Inserts the output of common.js at this point without first flushing what is already
      // buffered.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "../js/common.js", out, false);
      // fun_paraReload sets if_reload to 'true' and then calls fun_saveMsgPara, which puts
      // 'saveMsgPara' into vo_id and submits form1. The fields these functions use are written
      // further down, which is fine because they run only on a button click.
      out.write("\r\n\r\n<body bgcolor=\"#ffffff\" >\r\n<script type=\"text/javascript\">\r\nfunction fun_paraReload()\r\n{\r\n document.form1.if_reload.value='true';\r\n fun_saveMsgPara();\r\n}\r\n\r\nfunction fun_saveMsgPara()\r\n{\r\n\tdocument.form1.vo_id.value='saveMsgPara';\r\n\t\r\n\tdocument.form1.submit();\r\n}\r\n</script>\r\n\r\n");

// Failures inside this block render the error page within the body, and the outer code still
// writes the closing body and html tags.
try{

	
VRequest vr=new VRequest(request,response);



// Chooses the getMsgPara operation for the controller call below. It is set as a request
// attribute, not as a parameter.
request.setAttribute("vo_id","getMsgPara");


															  

VBeanManager beanManager = new VBeanManager();													      
VResponse vrep = beanManager.getVController().getResultByReq(vr);
// A nonzero RCode only prints the message and does not stop processing. The data access that
// follows then runs on whatever the response holds, and any exception it raises lands in the catch
// below.
if (vrep.getRCode()!=0)     { out.println("<BR>"+vrep.getmsg());
							} 																    		
//parameter
ArrayList mainal=(ArrayList)(vrep.getData("ArrayList"));
// The expected shape is a list whose first element is a list whose first element is the parameter
// map. An empty list at either level throws IndexOutOfBoundsException, which the catch turns into
// the error page.
ArrayList generalParaAL=(ArrayList)(mainal.get(0));  
MyHashMap hp=(MyHashMap)(generalParaAL.get(0));


      out.write("\r\n<!--\r\n   \r\n\r\n-->\r\n  <!-- 查询条件表格 -->\r\n\r\n<table>\r\n   <form name=\"form1\" method=\"post\" action=\"");
      // Prefixing the context path keeps the /vack action correct under any context root.
      out.print(request.getContextPath());
      // vo_id and if_reload are left for the script functions above to fill before submit. ackjsp
      // names this page's own path.
      out.write("/vack\" onSubmit=\"return checkFormFalse()\">\r\n   \t\t\t\t<input type=\"hidden\"  name=\"_idaction_\"  value=\"\">\r\n    \t\t\t<table>\r\n\r\n                  <tr class=\"redbold\"> \r\n                <td align=\"left\" >\r\n                     网站自动检测参数设置</td>\r\n   \t\t\t\t\t <td>&nbsp;</td><td><a href=\"http://www.webmonitor.example/webmonitor.html\" target=\"_blank\">使用帮助</a>\r\n\t\t\t\t\t</td>                       \r\n       \t\t\t  </tr>\t\r\n       \t\t\t  </table>   \r\n       \t\t\t  <input type=\"hidden\"  name=\"if_reload\"  value=\"true\">\r\n       \t\t\t <input type=\"hidden\"  name=\"vtype\"  value=\"V\">     \t\t  \r\n\t       \t\t<input type=\"hidden\"  name=\"repType\"  value=\"ackjsp\">\r\n       \t\t\t<input type=\"hidden\"  name=\"ackjsp\"  value=\"/jsp/msg_para.jsp\"> \r\n          \t\t  <input type=\"hidden\"  name=\"vo_id\"  value=\"\">\r\n          \t\t\r\n          \t\t\r\n<span id=\"datatable\"> \r\n<table width=\"732\" border=\"1\" class=\"table\">\r\n\r\n   <tr>\r\n    <td class=\"tdb2\">网站速度检测参数:(可同时支持20个网址）</td>\r\n   </tr>\r\n\r\n  <tr>\r\n      <td >每轮检测间隔: <select name=\"pingCheckInterval\" id=\"pingCheckInterval\"  >\r\n\r\n        <option value=\"6\">1分钟</option>        \r\n");
      out.write("        <option value=\"30\">5分钟</option>\r\n        <option value=\"60\">10分钟</option>\r\n        <option value=\"180\">30分钟</option>\r\n        <option value=\"360\">1小时</option>\r\n        <option value=\"720\">2小时</option>\r\n        <option value=\"1800\">5小时</option>\r\n        <option value=\"3600\">10小时</option>\r\n        <option value=\"8640\">24小时</option>                                        \r\n        <option value=\"-1\">不检测</option> \r\n      </select>\r\n </td>\r\n    \r\n  </tr>\r\n  <tr>\r\n     <td width=\"255\" >需检测的网址:<input name=\"website\" id=\"website\" value=\"\" size=\"80\" /> \r\n    </td>    \r\n  </tr>   \r\n  <tr>\r\n    <td>每轮检测:\r\n      <input name=\"pingCnt\" id=\"pingCnt\" value=\"\" size=\"8\" />\r\n\t\t次,如果反应速度超过\r\n      <input name=\"pingTimeOut\" id=\"pingTimeOut\" value=\"\" size=\"8\" />\r\n      毫秒\r\n      <input name=\"pingCntErr\" id=\"pingCntErr\" value=\"\" size=\"8\" />\r\n      次,就采取以下提醒模式。\r\n  </td>\r\n  </tr>\r\n  </table>\r\n<table>\r\n\r\n</table>\r\n<table>\r\n<tr><td align=\"left\" width=\"10%\">&nbsp;</td></tr>\t\r\n<tr><td align=\"left\" width=\"10%\">&nbsp;</td></tr>\r\n</table>\r\n");
      out.write("<table width=\"732\" border=\"1\" class=\"table\">\r\n <tr>\r\n    <td class=\"tdb2\">邮件提醒参数:</td>\r\n\r\n\r\n\r\n      <td width=\"100\" class=\"tdb2\">是否发送:</td>\r\n    <td><span style=\"width:100px;overflow:hidden\">\r\n      <select name=\"mailInterval\" id=\"mailInterval\"  >\r\n        <option value=\"1\">发送</option>\r\n        <option value=\"-1\">不发送</option> \r\n      </select>\r\n    </span></td>\r\n       </tr>\r\n  <tr>\r\n     <td width=\"105\" class=\"tdb2\">SMTP服务器:</td>\r\n    <td width=\"97\">\r\n      <input name=\"smtpServer\" id=\"smtpServer\" value=\"10\" size=\"16\" />\r\n    </td>\r\n    <td class=\"tdb2\">用户名:</td>\r\n    <td>\r\n      <input name=\"smtpUser\" id=\"smtpUser\" value=\"\" size=\"16\" />\r\n    </td>\r\n    <td class=\"tdb2\">口令:</td>\r\n    <td>\r\n      <input name=\"smtpPassword\" id=\"smtpPassword\" value=\"\" size=\"16\" />\r\n  </td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"tdb2\">缺省接收方:</td>\r\n    <td>\r\n      <input name=\"mailTo\" id=\"mailTo\" value=\"\" size=\"16\" />\r\n    </td>  \r\n    <td class=\"tdb2\">缺省发送方:</td>\r\n    <td>\r\n      <input name=\"mailFrom\" id=\"mailFrom\" value=\"\" size=\"16\" />\r\n");
      out.write("    </td>\r\n    <td class=\"tdb2\">SMTP验证:</td>\r\n    <td><span style=\"width:100px;overflow:hidden\">\r\n      <select name=\"smtpAuth\" id=\"smtpAuth\"  >\r\n        <option value=\"true\">有</option>\r\n        <option value=\"false\">无</option>\r\n      </select>\r\n    </span></td>  \r\n      \r\n  </tr>\r\n</table>\r\n<table>\r\n<tr><td align=\"left\" width=\"10%\">&nbsp;</td></tr>\t\r\n<tr><td align=\"left\" width=\"10%\">&nbsp;</td></tr>\r\n</table>\r\n<table width=\"732\" border=\"1\" class=\"table\">\r\n  <tr>\r\n    <td class=\"tdb2\">短信提醒参数:</td>\r\n \r\n    <td width=\"119\" class=\"tdb2\">是否发送:</td>\r\n    <td><span style=\"width:100px;overflow:hidden\">\r\n      <select name=\"smsInterval\" id=\"smsInterval\"  >\r\n        <option value=\"1\">发送</option>\r\n        <option value=\"-1\">不发送</option>\r\n      </select>\r\n    </span></td>\r\n       <td><a href=\"http://www.webmonitor.example/webmonitor.html#sms\" target=\"_blank\">需要短信充值吗?</a>\r\n    </td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"tdb2\">发送适配器:</td>\r\n    <td>\r\n      <input name=\"smsSender\" id=\"smsSender\" value=\"\" size=\"16\" />\r\n    </td>\r\n    <td class=\"tdb2\">发送参数:</td>\r\n");
      out.write("    <td colspan=\"3\">\r\n      <input name=\"smsSenderPara\" id=\"smsSenderPara\" value=\"\" size=\"52\" />\r\n    </td>        \r\n  </tr>\r\n\r\n    <tr>\r\n    <td class=\"tdb2\">短信签名:</td>\r\n    <td>\r\n      <input name=\"smsSignor\" id=\"smsSignor\" value=\"\" size=\"16\" />\r\n    </td>\r\n    <td class=\"tdb2\">提醒以下手机:</td>\r\n    <td colspan=3>\r\n      <input name=\"SMSInform\" id=\"SMSInform\" value=\"\" size=\"52\" />\r\n    </td>        \r\n  </tr>  \r\n</table>\r\n    \t\t\t<table>\r\n\r\n                  <tr>\r\n                <td align=\"left\" width=\"10%\">\r\n                     <input type=\"button\" name=\"a_start2\" value=\"生 效\" onClick=fun_paraReload() class=\"inputB\"></td>\r\n   \t\t\t\t\t <td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td>                       \r\n       \t\t\t  </tr>\t\r\n       \t\t\t  </table> \r\n\r\n  </form>  \r\n  \r\n\r\n</table>\r\n<table>\r\n<tr><td align=\"left\" width=\"10%\"></tr>\t\r\n</table> \r\n\r\n</span>\r\n\r\n\r\n\r\n");
// Runs after the form has been written, so every field already exists and can be set by name. The
// inputs were written with empty values, or "10" for smtpServer, and these lines overwrite them.
// For example, a stored smtpServer of a'b is emitted as document.form1.smtpServer.value='a\'b'.
out.println("<script language=\"javascript\" type=\"text/javascript\">");
out.println("document.form1.pingCheckInterval.value='"+jsEscape(hp.get2("pingCheckInterval"))+"'");
out.println("document.form1.pingTimeOut.value='"+jsEscape(hp.get2("pingTimeOut"))+"'");
out.println("document.form1.pingCntErr.value='"+jsEscape(hp.get2("pingCntErr"))+"'");
out.println("document.form1.pingCnt.value='"+jsEscape(hp.get2("pingCnt"))+"'");
out.println("document.form1.smtpServer.value='"+jsEscape(hp.get2("smtpServer"))+"'");
out.println("document.form1.smtpAuth.value='"+jsEscape(hp.get2("smtpAuth"))+"'");
out.println("document.form1.smtpUser.value='"+jsEscape(hp.get2("smtpUser"))+"'");
out.println("document.form1.smtpPassword.value='"+jsEscape(hp.get2("smtpPassword"))+"'");
out.println("document.form1.mailTo.value='"+jsEscape(hp.get2("mailTo"))+"'");
out.println("document.form1.mailFrom.value='"+jsEscape(hp.get2("mailFrom"))+"'");
out.println("document.form1.mailInterval.value='"+jsEscape(hp.get2("mailInterval"))+"'");
out.println("document.form1.smsInterval.value='"+jsEscape(hp.get2("smsInterval"))+"'");
out.println("document.form1.smsSender.value='"+jsEscape(hp.get2("smsSender"))+"'");
out.println("document.form1.smsSenderPara.value='"+jsEscape(hp.get2("smsSenderPara"))+"'");
out.println("document.form1.smsSignor.value='"+jsEscape(hp.get2("smsSignor"))+"'");
out.println("document.form1.SMSInform.value='"+jsEscape(hp.get2("SMSInform"))+"'");
out.println("document.form1.website.value='"+jsEscape(hp.get2("website"))+"'");
out.println("</script>");
}catch(Exception e){
	// errorpage.jsp can read the message from ERRMSG. getMessage may be null for some exceptions.
	session.setAttribute("ERRMSG", e.getMessage());
	out.write('\r');
	out.write('\n');
	// With flush set to true, the page output buffered so far is sent before the error page's
	// output.
	org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "../errorpage.jsp", out, true);
	out.write('\r');
	out.write('\n');
}
      // Written whether or not the inner catch ran, so the document is always closed.
      out.write("\r\n</body>\r\n\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException is ignored. For any other throwable, unsent buffered output is discarded
      // and the throwable is passed to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit path so the page context goes back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
