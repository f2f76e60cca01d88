/*
 * Gives the controller and NetmapBuilder the servlet request's parameters, and the operation name
 * from an attribute or a parameter; the response is taken but not kept.
 */
package com.lhw.v.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A request to the controller: the HTTP request's parameters and the operation to run.
 */
public class VRequest {
    private HttpServletRequest request;

    public VRequest(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
    }

    public String getParameter(String name) {
        return request.getParameter(name);
    }

    /**
     * The request attribute vo_id, read when asked so that a page may set it after creating this
     * object, else the parameter vo_id.
     */
    public String getVoId() {
        Object voId = request.getAttribute("vo_id");
        // Null when neither the attribute nor the parameter exists.
        return voId != null ? voId.toString() : request.getParameter("vo_id");
    }
}
