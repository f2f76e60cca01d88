/*
 * Sends a text body to one or more recipients through an HTTP GET gateway. The body is encoded as
 * GBK, cut into chunks of at most MSGLEN bytes, and each chunk goes out as its own request.
 * Callers set the recipients and body with setTo and setBody, call init to create the HTTP client,
 * then call sendSMS; reset clears both fields for reuse. sendSMS passes each recipient to
 * sendOneMsg. sendOneMsg maps the gateway's reply code to a message stored in the per-recipient
 * result object and returns the numeric code, with zero meaning success.
 */
package sms;

import com.lhw.qo.util.MySplit;
import com.lhw.util.CRequest;
import com.lhw.util.CResponse;
import com.lhw.util.MyHttpGet;
import com.lhw.util.RO;
import com.lhw.v.web.SmsSendRcvI;
import com.lhw.v.web.VP;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SmsSend2 implements SmsSendRcvI{
    /**
     * One zero byte, appended as a terminator by createGBKByteArrayByString.
     */
    byte[] nullb = new byte[1];
    static Logger log = Logger.getLogger(SmsSend2.class.getName());
    private String body = "";
    private String to = "";
    MyHttpGet httpget = null;
    /**
     * Read once when the instance is built, so later changes to VP.smsMsgLen do not affect an
     * existing sender.
     */
    int MSGLEN = VP.smsMsgLen;

    public void init() throws Exception {
        log.debug("SMSSend2 init ...");
        // Without init, httpget stays null, so each send fails inside sendOneMsg's try block and
        // returns -1.
        httpget = new MyHttpGet();
        log.debug("SMSSend2 init ...ok");
    }


    /**
     * Returns the GBK bytes of s followed by one zero byte, so "ab" gives 3 bytes; if encoding
     * fails it prints the error and returns null.
     */
    private byte[] createGBKByteArrayByString(String s) {
        byte[] result = null;
        try {
            byte[] gbkByte = s.getBytes("gbk");
            result = new byte[gbkByte.length + nullb.length];
            System.arraycopy(gbkByte, 0, result, 0, gbkByte.length);
            System.arraycopy(nullb, 0, result, gbkByte.length,
                             nullb.length);
        } catch (Exception e) {
            System.out.println("error" + e);
        }
        return result;
    }


    public void reset() {
        body = "";
        to = "";
    }


    public void setData(Object o) {

    }


    public void setBody(String s) {
        body = s;
    }


    public void setTo(String s) {
        to = s;
    }


    /**
     * 发送
     */
    public String sendSMS() throws Exception {
        log.debug("SMSSender sendSMS 1");

        StringBuffer bufOK = new StringBuffer("成功:");
        StringBuffer bufFail = new StringBuffer("失败:");

        try {
            // Recipients arrive as one string split by MySplit.splitSColon, and blank entries are
            // skipped. Each recipient gets a fresh result object, so stored messages do not carry
            // over between recipients.
            String[] tos = MySplit.splitSColon(to);
            boolean hasFail = false;
            for (int i = 0; i < tos.length; i++) {
                log.debug("SMSSend2 sendSMS get " + tos[i]);
                if (tos[i].trim().length() == 0)continue;
                RO ro = new RO();
                int r = sendOneMsg(tos[i], body, 0, ro);
                // Any nonzero code counts as a failure, including -1 for a local failure. A
                // success appends the recipient and its stored message, which ends with the
                // bracketed balance.
                if (r != 0) {
                    bufFail.append(tos[i]);
                    bufFail.append("[" + ro.getStr1() + "]");
                    hasFail = true;
                    log.error("SMS发送" + tos[i] + "失败:" + ro.getStr1());
                } else {
                    bufOK.append(tos[i]);
                    bufOK.append(ro.getStr1());
                }
            }
            // The exception is thrown inside the same try and caught just below, so a failure is
            // returned as text such as "java.lang.Exception: 失败:...成功:..." rather than propagated.
            // Callers tell the two cases apart by the "_OK_" prefix.
            if (hasFail)
                throw new Exception(bufFail.toString() + bufOK.toString());
            else  {
                log.debug("SMSSender sendSMS ...ok");
            }
            return "_OK_" + bufOK;
        } catch (Exception e) {

            return (e.toString());
        }
    }

    /**
     * Returns 0 when every chunk was accepted, the gateway's numeric code for the first rejected
     * chunk, or -1 for a local or unparsable failure. A null body sends nothing and returns 0.
     */
    private int sendOneMsg(String to, String body, int msgformat, RO ro) throws
            Exception {

        if (body == null) {
            return 0;
        }

        int r = 0;
        byte[] bodys = body.getBytes("GBK");
        int totallen = bodys.length;
        int curlen = 0;
        int i = 0;
        // Each pass sends at most MSGLEN bytes starting at curlen and stops early on the first
        // nonzero result.
        while (curlen < totallen) {
            String chunk = null;
            boolean halfHZ = false;

                byte[] chunkBytes = new byte[MSGLEN];
                log.debug("SMS发送 phone=" + to + " curLen=" + curlen +
                          " totalLen=" + totallen);
                // Counts the bytes with the high bit set in the full window. An odd count is taken
                // as a double-byte character split at the window's end, so one byte less is sent:
                // with MSGLEN 10 and 3 such bytes, 9 bytes go out and curlen advances by 9.
                if (totallen > curlen + MSGLEN) { //多条
                    int count = 0;
                    for (int j = curlen; j < curlen + MSGLEN; j++) {
                        if (bodys[j] < 0) {
                            count++;
                        }
                    }
                    if (count % 2 != 0) {
                        halfHZ = true;
                    }
                    //如果是单字节，则判断一下，如果前面已经出现半个汉字，则截短
                    if (halfHZ) {
                        System.arraycopy(bodys, curlen, chunkBytes, 0, MSGLEN - 1);
                    } else {
                        System.arraycopy(bodys, curlen, chunkBytes, 0, MSGLEN);
                    }
                    chunk = new String(chunkBytes, 0, halfHZ ? MSGLEN - 1 : MSGLEN, "gb2312");

                } else { //最后一条
                    // The last chunk is whatever remains; it fits in chunkBytes because anything
                    // longer than MSGLEN takes the branch above.
                    System.arraycopy(bodys, curlen, chunkBytes, 0, totallen - curlen);
                    chunk = new String(chunkBytes, 0, totallen - curlen, "gb2312");
                }
                // A leading 0 before 13, 15 or 18 is dropped, so "013..." is sent as "13...". The
                // variable to is a parameter copy, so the recipient list in sendSMS is unchanged.
                if (to.startsWith("013") || to.startsWith("015") ||
                    to.startsWith("018")) {
                    to = to.substring(1);
                }

                    //http://service.winic.org/sys_port/gateway/?id=用户名&pwd=密码&time=定时时间&to=手机号码&content=短信内容
                    CRequest req = new CRequest();
                    req.setParameter("to", to);
                    String cont = URLEncoder.encode(chunk, "gb2312");
                    req.setParameter("content", cont);
                    req.setParameter("time", "");
                    CResponse rep = new CResponse(0);

                    try {
                        // The sender parameter must hold at least two comma-separated values, the
                        // account id and then the password, which are appended to the gateway URL.
                        // A failure here or in the request stores the exception text and returns
                        // -1 without the pause.
                        String sendp = VP.smsSenderPara;
                        if(sendp==null || sendp.trim().length()==0){
                            throw new Exception("smsSenderPara error="+sendp);
                        }else{
                            String[] sendps = MySplit.splitComma(sendp);
                            if(sendps.length<2){
                                throw new Exception("smsSenderPara error="+sendp);
                            }else{
                                String userid = sendps[0];
                                String userpwd = sendps[1];
                                rep = httpget.sendRequest(req,
                                        "http://service.winic.org/sys_port/gateway/?id="+userid+"&pwd="+userpwd);
                            }
                        }
                    } catch (Exception e) {
                        log.debug("SMS发送失败 " + e);
                        byte[] msgBytes = e.toString().getBytes("gbk");
                        ro.setByteArray1(msgBytes, msgBytes.length);
                        return -1;
                    }
                    r = 0;

                    log.debug("SMS发送 " + rep.getmsg());

                    String rept = rep.getmsg();
                    String msg = "";
                    String bal = "";
                    // The reply is expected as five fields split on "/": the code first and the
                    // balance fourth. The balance may read "Tmoney:x", in which case it is cut to
                    // x. Any other shape is reported as -1.
                    if(rept!=null&&rept.indexOf("/")!=-1){
                       String[] reps = MySplit.splitBasic(rept,"/");
                       if(reps.length==5){
                         String ret = reps[0];
                          if (ret.equals("000")) {
                              msg = "";
                          } else if (ret.equals("-01")) {
                              msg = "当前账号余额不足";
                          } else if (ret.equals("-02")) {
                              msg = "当前用户ID错误";
                          } else if (ret.equals("-03")) {
                              msg = "当前密码错误";
                          } else if (ret.equals("-04")) {
                              msg = "参数不够或参数内容的类型错误";
                          } else if (ret.equals("-05")) {
                              msg = "手机号码格式不对";
                          } else if (ret.equals("-06")) {
                              msg = "短信内容编码不对";
                          } else if (ret.equals("-07")) {
                              msg = "短信内容含有敏感字符";
                          } else if (ret.equals("-08")) {
                              msg = "无接收数据";
                          } else if (ret.equals("-12")) {
                              msg = "其它错误";
                          } else {
                              msg = "其它系统错误" + ret;
                          }

                          bal = reps[3];
                          if(bal!=null&&bal.indexOf("Tmoney")!=-1){
                             String[] bals =  MySplit.splitBasic(bal,":");
                             if(bals.length==2){
                              bal = bals[1];
                             }
                          }
                          msg+= "["+bal+"]";
                          // The code becomes the return value, so "000" gives 0 and "-01" gives
                          // -1. A code that is not a number makes Integer.valueOf throw out of
                          // this method, and sendSMS then returns that exception as text.
                          r = Integer.valueOf(ret).intValue();

                          byte[] msgBytes = msg.getBytes("gbk");
                          ro.setByteArray1(msgBytes, msgBytes.length);
                          log.debug("ro="+ro.getStr1());
                       }else{
                         bal = "";
                         r = -1;
                           msg = "其它系统错误";
                         msg+= "["+bal+"]";
                         byte[] msgBytes = msg.getBytes("gbk");
                         ro.setByteArray1(msgBytes, msgBytes.length);
                       }
                    }else{
                     bal = "";
                     r = -1;
                       msg = "其它系统错误";
                     msg+= "["+bal+"]";
                     byte[] msgBytes = msg.getBytes("gbk");
                     ro.setByteArray1(msgBytes, msgBytes.length);
                    }



             log.debug("SMS发送结果r=" + r + " phone=" + to + " i=" + i + " msglen=" +
                   chunk.getBytes().length + " msg=[" +chunk +"]");
           // The pause of VP.smsSendInterval seconds runs after every answered chunk, including a
           // rejected one, before the result is checked.
           Thread.sleep(1000 * VP.smsSendInterval);
            if (r != 0) {
                return r;
            }
            // curlen advances by exactly the number of bytes sent, so the next chunk starts at the
            // split point.
            if (halfHZ) {
                curlen += MSGLEN - 1;
            } else {
                curlen += MSGLEN;
            }
            i++;
        }

        return r;
    }


    public void close() {}


    public ArrayList rcvSMS() throws Exception {
        ArrayList al = new ArrayList();

        return al;
    }


}
