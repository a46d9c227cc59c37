/*
 * Exercises the login module's SMS and one-tap paths through RpcHarness. The SMS code is read back
 * from the log tag URSdk instead of being hard-coded. A code that differs from it is sent first
 * and must answer 413. The real code must then return an account with the same mobile number.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleHandlerTest {
    private static final String LOGIN = "vcharacter.loginModule";

    @Test
    public void phoneNumberLoginStoresTheUserAndAWrongSmsCodeIsAnError() throws Exception {
        RpcHarness rpc = new RpcHarness();
        assertFalse(rpc.response(LOGIN, "initMobApp", "{}").getString("ursAppId").isEmpty());
        // A three-digit phone number is turned down with 401 before any code is sent.
        assertEquals(401, rpc.call(LOGIN, "acquireSmsCode", "{\"phoneNum\":\"138\"}").getInt("code"));
        rpc.response(LOGIN, "acquireSmsCode", "{\"phoneNum\":\"13800000000\"}");
        // the SMS the sign-in stand-in "sends"
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("URSdk");
        // The greedy pattern removes everything up to the last ": ", so a last log message ending
        // in ": 123456" leaves "123456".
        String code = sms.get(sms.size() - 1).msg.replaceAll(".*: ", "");
        // The wrong code is chosen so it can never equal the real one: 111111 when the real code
        // is 000000, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        JSONObject error = rpc.call(LOGIN, "verifySmsCode", "{\"phoneNum\":\"13800000000\",\"smsCode\":\"" + wrong + "\"}");
        assertEquals(413, error.getInt("code"));
        JSONObject account = rpc.response(LOGIN, "verifySmsCode", "{\"phoneNum\":\"13800000000\",\"smsCode\":\"" + code + "\"}");
        assertEquals("13800000000", account.getString("mobile"));
    }

    /**
     * With no carrier available, the ticket request answers 1001 and the operator query returns
     * exactly the string asserted below.
     */
    @Test
    public void oneTapLoginWithoutACarrierAnswersTheError() throws Exception {
        RpcHarness rpc = new RpcHarness();
        JSONObject reply = rpc.call(LOGIN, "getOnePassLoginTicket", "{}");
        assertEquals(1001, reply.getInt("code"));
        assertEquals("未知", rpc.response(LOGIN, "getMobileOperator", "{}").getString("mobileOperator"));
    }
}
