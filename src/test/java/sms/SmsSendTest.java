/*
 * Tests the SmsSend2 and SmsSendVCom adapters against the SmsGateway process that one GatewayStub
 * starts for the whole class. Each send runs init, setTo, setBody and sendSMS with BODY.
 * assertArrived then reads the parts the gateway printed for one number. Each case uses its own
 * numbers, because received returns every message a number has ever got.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lhw.v.web.SmsSendRcvI;
import com.lhw.v.web.VP;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Both adapters against the gateway stand-in: a Chinese message longer than one SMS, to two
 * numbers, arrives in parts, whole and readable; failures answer with the reason.
 */
public class SmsSendTest {
    // 3 ASCII bytes and 40 Chinese characters: 83 GBK bytes; the first part is cut at 69 so that
    // no character is split
    static final String BODY = "abc网站速度检测提醒网站访问缓慢请尽快检查服务器网络和数据库的状态谢谢您的关注与支持小爬虫";
    static GatewayStub gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = new GatewayStub();
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Before
    public void account() {
        VP.smsSenderPara = "demo,secret";
        VP.smsSendInterval = 0;
    }

    private static String send(SmsSendRcvI sender, String to) throws Exception {
        sender.init();
        sender.setTo(to);
        sender.setBody(BODY);
        return sender.sendSMS();
    }

    private static void assertArrived(String number) throws Exception {
        List<String> parts = gateway.received(number);
        // Exactly two parts means BODY must be too long for one part but fit in two. The parts
        // joined must give it back, and the last part must carry no NUL padding.
        assertEquals(2, parts.size());
        assertEquals(BODY, parts.get(0) + parts.get(1));
        assertTrue(parts.get(1).indexOf('\0') == -1);
    }

    @Test
    public void smsSend2SendsInParts() throws Exception {
        // Numbers are separated by semicolons. SmsSend2 answers with a result for each number,
        // each followed by [, while SmsSendVCom answers only _OK_.
        String answer = send(new SmsSend2(), "13800000001;13800000002");
        assertTrue(answer, answer.startsWith("_OK_成功:13800000001["));
        assertTrue(answer, answer.contains("13800000002["));
        assertArrived("13800000001");
        assertArrived("13800000002");
    }

    @Test
    public void smsSendVComSendsInParts() throws Exception {
        assertEquals("_OK_", send(new SmsSendVCom(), "13800000003;13800000004"));
        assertArrived("13800000003");
        assertArrived("13800000004");
    }

    @Test
    public void failuresAnswerTheReason() throws Exception {
        VP.smsSenderPara = "demo,wrong";
        // A wrong password gives each gateway's own reason text, and an empty smsSenderPara is
        // refused by both adapters. None of the four sends may reach 13800000005.
        assertTrue(send(new SmsSend2(), "13800000005").contains("失败:13800000005[当前密码错误"));
        assertTrue(send(new SmsSendVCom(), "13800000005").contains("失败:13800000005[用户认证失败"));
        VP.smsSenderPara = "";
        assertTrue(send(new SmsSend2(), "13800000005").contains("smsSenderPara error="));
        assertTrue(send(new SmsSendVCom(), "13800000005").contains("smsSenderPara error="));
        assertEquals(0, gateway.received("13800000005").size());
    }
}
