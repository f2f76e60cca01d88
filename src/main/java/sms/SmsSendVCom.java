/*
 * Cuts each message body into GBK chunks of at most MSGLEN bytes. For each recipient and chunk it
 * posts an XML request that carries the account id and the MD5 hex of the password. sendSMS walks
 * the recipient list and calls sendOneMsg, which turns the reply into a text stored in the result
 * object and returns its numeric value, with zero meaning success. The static helpers escapeXml,
 * byteToHex and md5 build the request body and the hashed password.
 */
package sms;

import com.lhw.qo.util.MySplit;
import com.lhw.util.CResponse;
import com.lhw.util.MyHttpPost;
import com.lhw.util.RO;
import com.lhw.v.web.SmsSendRcvI;
import com.lhw.v.web.VP;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Sends each message as an XML POST to the vcomcn interface, and rcvSMS never returns messages.
 * init() must run first, because httppost stays null until then.
 */
public class SmsSendVCom implements SmsSendRcvI{
    byte[] nullb = new byte[1];
    static Logger log = Logger.getLogger(SmsSendVCom.class.getName());
    private String body = "";
    private String to = "";
    MyHttpPost httppost = null;
    /**
     * Read once when the instance is built, so later changes to VP.smsMsgLen do not affect an
     * existing sender.
     */
    int MSGLEN = VP.smsMsgLen;

    public void init() throws Exception {
        log.debug("SMSSend1 init ...");
        httppost = new MyHttpPost();
        log.debug("SMSSend1 init ...ok");
    }


    /**
     * Returns the GBK bytes of s followed by one zero byte; if encoding fails it prints the error
     * and returns null.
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
            // Recipients are split by MySplit.splitSColon, blank entries are skipped, and each
            // recipient gets a fresh result object.
            String[] tos = MySplit.splitSColon(to);
            boolean hasFail = false;
            for (int i = 0; i < tos.length; i++) {
                log.debug("SMSSend1 sendSMS get " + tos[i]);
                if (tos[i].trim().length() == 0)continue;
                RO ro = new RO();
                int r = sendOneMsg(String.valueOf(i), tos[i], body, 0, ro);
                // A failure appends the recipient and its stored message. A success appends only
                // the recipient, and the success list appears only in failure text, never in the
                // "_OK_" return.
                if (r != 0) {
                    bufFail.append(tos[i]);
                    bufFail.append("[" + ro.getStr1() + "]");
                    hasFail = true;
                    log.error("SMS发送" + tos[i] + "失败:" + ro.getStr1());
                } else {
                    bufOK.append(tos[i]);
                }
            }
            // The exception is caught by the enclosing try, so failures come back as
            // "java.lang.Exception: 失败:...成功:..." text rather than being thrown.
            if (hasFail)
                throw new Exception(bufFail.toString() + bufOK.toString());
            else  {
                log.debug("SMSSender sendSMS ...ok");
            }
            return "_OK_";
        } catch (Exception e) {

            return (e.toString());
        }
    }

    /**
     * Returns 0 when every chunk was accepted, the reply's numeric value for the first rejected
     * chunk, or -1 for a local failure. A null body sends nothing and returns 0.
     */
    private int sendOneMsg(String id, String to, String body, int msgformat,
                           RO ro) throws Exception {

        if (body == null) {
            return 0;
        }

        int r = 0;
        byte[] bodys = body.getBytes("GBK");
        int totallen = bodys.length;
        int curlen = 0;
        int i = 0;
        // rep, xml and url are declared outside the loop so the catch block can resend the last
        // request that was built.
        CResponse rep = new CResponse(0);

        StringBuffer xml = null;
        String url = null;

        while (curlen < totallen) {
            String chunk = null;
            boolean halfHZ = false;
            try {
                byte[] chunkBytes = new byte[MSGLEN];
                log.debug("SMS发送 phone=" + to + " curLen=" + curlen +
                          " totalLen=" + totallen);
                // An odd number of high-bit bytes in the window is taken as a split double-byte
                // character, so one byte less is sent: with MSGLEN 8 and 5 such bytes, 7 bytes go
                // out and curlen advances by 7.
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
                    System.arraycopy(bodys, curlen, chunkBytes, 0, totallen - curlen);
                    chunk = new String(chunkBytes, 0, totallen - curlen, "gb2312");
                }
                // A leading 0 before 13, 15 or 18 is dropped. The variable to is a parameter copy,
                // so sendSMS's list is unchanged.
                if (to.startsWith("013") || to.startsWith("015") ||
                    to.startsWith("018")) {
                    to = to.substring(1);
                }


                // The parameter must hold at least two comma-separated values, the id and then the
                // password. The password is replaced by its MD5 hex before it is used.
                String sendp = VP.smsSenderPara;
                if(sendp==null || sendp.trim().length()==0){
                    throw new Exception("smsSenderPara error="+sendp);
                }

                String[] sendps = MySplit.splitComma(sendp);
                if(sendps.length<2){
                    throw new Exception("smsSenderPara error="+sendp);
                }
                String userid = sendps[0];
                String userpwd = sendps[1];
                userpwd = MD5(userpwd);

                url = "http://userinterface.vcomcn.com/Opration.aspx";


                // Every value taken from input goes through escapeXml. The hashed password
                // consists only of hex digits, so it is appended directly.
                xml = new StringBuffer(512);
                xml.append("<Group Login_Name=\"").append(escapeXml(userid)).append("\" Login_Pwd=\"").append(userpwd);
                xml.append("\" OpKind=\"0\" InterFaceID=\"2\">");
                xml.append("<E_Time></E_Time>");
                xml.append("<Item>");
                xml.append("<Task>");
                xml.append("<Recive_Phone_Number>").append(escapeXml(to)).append("</Recive_Phone_Number>");
                xml.append("<Content>").append(escapeXml(chunk)).append("</Content>");
                xml.append("<Search_ID>xx</Search_ID>");
                xml.append("</Task>");
                xml.append("</Item>");
                xml.append("</Group>");

                // the hashed password is the login credential, keep it out of the log
                String xmlLog = xml.toString();
                if (userpwd != null) {
                    xmlLog = xmlLog.replace(userpwd, "***");
                }
                log.debug("smssendvcom xml="+xmlLog);

                        rep = httppost.postXMLData(xml.toString(),url);




            } catch (Exception e) {
                log.error("SMS发送失败 " + e);
                // Only an UnknownHostException triggers one more post of the same xml to the same
                // url. A second failure, or any other exception, stores its text and returns -1.
                if(e.toString()!=null&&e.toString().indexOf("java.net.UnknownHostException")!=-1){
                    try{
                        rep = httppost.postXMLData(xml.toString(),url);
                    }catch(Exception ex){
                        log.error("SMS重新发送失败 " + ex);
                        byte[] msgBytes = ex.toString().getBytes("gbk");
                        ro.setByteArray1(msgBytes, msgBytes.length);
                        return -1;
                    }
                }else{
                    byte[] msgBytes = e.toString().getBytes("gbk");
                    ro.setByteArray1(msgBytes, msgBytes.length);
                    return -1;
                }
            }
            r = 0;

            log.debug("SMS发送 " + rep.getmsg());

            String rept = rep.getmsg();
            String msg = "";


            // A null reply gives -1 with a generic message. Otherwise the whole reply is the code:
            // "00" maps to 0 and "08" to 8. A reply that is not a number makes Integer.valueOf
            // throw, and sendSMS returns that exception as text.
            if(rept!=null){
                String ret = rept;
                if (ret.equals("00")) {
                    msg = "成功";
                } else if (ret.equals("01")) {
                    msg = "用户认证失败";
                } else if (ret.equals("02")) {
                    msg = "余额不足";
                } else if (ret.equals("08")) {
                    msg = "时间错误";
                } else if (ret.equals("09")) {
                    msg = "Xml格式参数错误";
                } else if (ret.equals("10")) {
                    msg = "数据库错误";
                } else if (ret.equals("16")) {
                    msg = "返回的URL地址无效";
                } else {
                    msg = "其它系统错误" + ret;
                }

                r = Integer.valueOf(ret).intValue();

                byte[] msgBytes = msg.getBytes("gbk");
                ro.setByteArray1(msgBytes, msgBytes.length);
                log.debug("ro="+ro.getStr1());
            }else{
                r = -1;
                msg = "其它系统错误";
                byte[] msgBytes = msg.getBytes("gbk");
                ro.setByteArray1(msgBytes, msgBytes.length);
            }



            log.debug("SMS发送结果r=" + r + " phone=" + to + " i=" + i + " msglen=" +
                      chunk.getBytes().length + " msg=[" +chunk +"]");
            // Pauses VP.smsSendInterval seconds after every answered chunk, including a rejected
            // one, before the result is checked.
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

    // escapes the characters that would break the request XML
    private static String escapeXml(String s) {
        // Apostrophes pass through unchanged, and the request writes its attribute values in
        // double quotes. For example, "a<b" becomes "a&lt;b". A null argument throws
        // NullPointerException.
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    public void close() {}


    public ArrayList rcvSMS() throws Exception {
        ArrayList al = new ArrayList();

        return al;
    }


    /////////////////////////// 一些加密的函数

    public static String byteToHex(byte b) {
        char[] Digit = { '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        char[] ob = new char[2];
        // b is sign-extended to int before the shift, and the mask keeps only the high nibble.
        // (byte)0xAB gives "AB", and every byte yields exactly two upper-case digits.
        ob[0] = Digit[ (b >>> 4) & 0X0F];
        ob[1] = Digit[b & 0X0F];
        return new String(ob);
    }


    /**
     * Hashes the string's bytes in the platform default charset, so a non-ASCII password can hash
     * differently on hosts with different default charsets.
     */
    public static String MD5(String sourse) {
        return md5(sourse.getBytes());
    }


    /**
     * Returns the 16-byte digest as 32 upper-case hex characters, or null if the MD5 algorithm is
     * unavailable.
     */
    public static String md5(byte[] source) {
        MessageDigest md5 = null;
        String strDes = "";
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(source);
            byte[] md5buf = md5.digest();
            for (int i = 0; i < md5buf.length; i++) {
                strDes += byteToHex(md5buf[i]);
            }
            return strDes;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
