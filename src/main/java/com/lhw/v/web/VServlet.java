/*
 * init loads VP and starts the monitor; a load failure is only logged, so the monitor runs on
 * defaults. GET goes through doPost, which runs the controller, keeps the answer in the session's
 * DataBean and chooses where to send it.
 */
package com.lhw.v.web;

import com.lhw.qo.web.DataBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * The controller at /vack. At start it loads the settings and starts the monitor; each request is
 * run by the VController and answered with a page or the sitemap document.
 */
public class VServlet extends HttpServlet {
    static Logger log = Logger.getLogger(VServlet.class.getName());

    public void init() throws ServletException {
        try {
            VP.load();
        } catch (Exception e) {
            log.error("settings not loaded", e);
        }
        PingChecker.startChecker();
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doPost(request, response);
    }

    /**
     * Code not 0: ERRMSG in the session and the error page (netmap_error.jsp for buildNetmapJ).
     * Code 0: the ackjsp page when repType is ackjsp, else the netmap document as XML.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Must come before every parameter read, the controller's included, so the form's Chinese
        // text is decoded as gb2312.
        request.setCharacterEncoding("gb2312");
        VRequest vr = new VRequest(request, response);
        VResponse vrep = new VBeanManager().getVController().getResultByReq(vr);

        HttpSession session = request.getSession();
        // Created on the first request of a session; each request's VResponse replaces the
        // previous one.
        DataBean dataBean = (DataBean) session.getAttribute("dataBean");
        if (dataBean == null) {
            dataBean = new DataBean();
            session.setAttribute("dataBean", dataBean);
        }
        dataBean.storeData("VResponse", vrep);

        if (vrep.getRCode() != 0) {
            session.setAttribute("ERRMSG", vrep.getmsg());
            // Uses the same vo_id as the controller, with the attribute taking precedence.
            String page = "buildNetmapJ".equals(vr.getVoId()) ? "/jsp/netmap_error.jsp" : "/errorpage.jsp";
            request.getRequestDispatcher(page).forward(request, response);
        } else if ("ackjsp".equals(request.getParameter("repType"))) {
            // The page to forward to comes from the ackjsp parameter.
            request.getRequestDispatcher(request.getParameter("ackjsp")).forward(request, response);
        } else {
            response.setContentType("text/xml; charset=utf-8");
            // NetmapBuilder writes an XML declaration of UTF-8, which matches this content type.
            response.getWriter().print(vrep.getData("netmap"));
        }
    }
}
