/*
 * Always answers with a VResponse instead of throwing, so VServlet only reads its code, message
 * and data. getMsgPara returns every setting, saveMsgPara writes the form into VP with a rollback,
 * and buildNetmapJ returns the sitemap XML under the name "netmap".
 */
package com.lhw.v.web;

import com.lhw.qo.util.MyHashMap;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Runs the operation that a request names in vo_id: getMsgPara, saveMsgPara or buildNetmapJ.
 */
public class VController {
    static Logger log = Logger.getLogger(VController.class.getName());

    /**
     * Returns code 0 with the operation's data, or code -1 with the reason as message when the
     * vo_id is unknown or the operation throws.
     */
    public VResponse getResultByReq(VRequest req) {
        VResponse rep = new VResponse();
        String voId = req.getVoId();
        try {
            if ("getMsgPara".equals(voId)) {
                // The page reads data "ArrayList" as a list holding one list that holds one map of
                // the settings as text.
                ArrayList generalParaAL = new ArrayList();
                generalParaAL.add(VP.toMap());
                ArrayList mainal = new ArrayList();
                mainal.add(generalParaAL);
                rep.setData("ArrayList", mainal);
            } else if ("saveMsgPara".equals(voId)) {
                saveMsgPara(req);
            } else if ("buildNetmapJ".equals(voId)) {
                rep.setData("netmap", new NetmapBuilder(req).build());
            } else {
                rep.setRCode(-1);
                // A missing vo_id lands here too, shown as vo_id=null.
                rep.setmsg("未知的操作 vo_id=" + voId);
            }
        } catch (Exception e) {
            log.error(voId + " failed", e);
            rep.setRCode(-1);
            // a plain Exception carries a message for the user, any other its class name too
            rep.setmsg(e.getClass() == Exception.class ? e.getMessage() : e.toString());
        }
        return rep;
    }

    /**
     * Each setting in the request replaces VP's and is saved; with if_reload=true the monitor
     * starts a new round at once. A bad number leaves every setting as it was.
     */
    private void saveMsgPara(VRequest req) throws Exception {
        // A snapshot of every setting as text, taken before anything changes.
        MyHashMap before = VP.toMap();
        try {
            for (int i = 0; i < VP.NAMES.length; i++) {
                String value = req.getParameter(VP.NAMES[i]);
                if (value != null) {
                    // Settings absent from the request keep their value.
                    VP.set(VP.NAMES[i], value);
                }
            }
        } catch (Exception e) {
            for (int i = 0; i < VP.NAMES.length; i++) {
                // Every field goes back to its snapshot, undoing those set before the bad value.
                VP.set(VP.NAMES[i], (String) before.get2(VP.NAMES[i]));
            }
            throw e;
        }
        // Reached only when every value parsed; if writing the file fails, it throws with VP
        // already changed.
        VP.save();
        if ("true".equals(req.getParameter("if_reload"))) {
            // Does nothing when the monitor was never started.
            PingChecker.reload();
        }
    }
}
