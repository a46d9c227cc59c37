/*
 * Runs the pay module through RpcHarness: initSDK is checked without and with aid, then goPay
 * places an order. The returned order keeps its product id, truncates its price and carries
 * extendJson, a JSON string that has to be parsed again.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayModuleHandlerTest {
    private static final String PAY = "vcharacter.payModule";

    @Test
    public void anOrderGoesToTheCashierAndEndsUnpaid() throws Exception {
        RpcHarness rpc = new RpcHarness();
        // Leaving out aid makes initSDK answer 1099 instead of initialising.
        assertEquals(1099, rpc.call(PAY, "initSDK", "{\"userName\":\"n\",\"uid\":\"u\"}").getInt("code"));
        assertTrue(rpc.response(PAY, "initSDK", "{\"aid\":5,\"userName\":\"n\",\"uid\":\"u\"}").getBoolean("isUtInit"));

        // the game settings the channel signs orders with come from the UniSDK config file
        JSONObject order = rpc.response(PAY, "goPay", "{\"productId\":\"p1\",\"productName\":\"gems\",\"productIcon\":\"\","
                + "\"productCount\":2,\"currentPrice\":6.999,\"vcOrderInfo\":{\"k\":\"v\"}}");
        assertEquals(11, order.getInt("orderStatus"));
        assertEquals("p1", order.getString("productId"));
        // 6.999 was sent and 6.99 is expected within 0.001, so the price is cut to two decimals;
        // rounding would give 7.00 and fail.
        assertEquals(6.99, order.getDouble("productCurrentPrice"), 0.001);
        JSONObject extend = new JSONObject(order.getString("extendJson"));
        assertTrue(extend.getString("resultUrl").contains("gameid="));
        // The order's vcOrderInfo object passes unchanged into gas3ExtInfo inside the extend JSON.
        assertEquals("v", extend.getJSONObject("gas3ExtInfo").getJSONObject("vcOrderInfo").getString("k"));
    }
}
