// Stand-in for the maker's UniSDK (not served): one order, its status (0 new, 2 paid, 3 failed, 11
// cancelled) and the fields a pay channel reads; JSON form for passing it through web views.
package com.netease.ntunisdk.base;

import org.json.JSONObject;

public class OrderInfo {
    private String productId;
    private float productCurrentPrice;
    private int count;
    private String extendJson;
    private int orderStatus;
    private String orderErrReason;
    private String serverId;
    private String userName;
    private String uid;
    private String orderCurrency;
    private String aid;
    private String jfExtInfo;

    public OrderInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public float getProductCurrentPrice() {
        return productCurrentPrice;
    }

    public void setProductCurrentPrice(float productCurrentPrice) {
        this.productCurrentPrice = productCurrentPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getExtendJson() {
        return extendJson;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public String getAid() {
        return aid;
    }

    public String getJfExtInfo() {
        return jfExtInfo;
    }

    public static JSONObject obj2Json(OrderInfo order) {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", order.productId).put("productCurrentPrice", (double) order.productCurrentPrice)
                    .put("count", order.count).put("extendJson", order.extendJson).put("orderStatus", order.orderStatus)
                    .put("orderErrReason", order.orderErrReason).put("serverId", order.serverId)
                    .put("userName", order.userName).put("uid", order.uid).put("orderCurrency", order.orderCurrency)
                    .put("aid", order.aid).put("jfExtInfo", order.jfExtInfo);
        } catch (Exception e) {
            UniSdkUtils.e("OrderInfo", "obj2Json: " + e.getMessage());
        }
        return json;
    }

    public static OrderInfo jsonStr2Obj(String jsonStr) {
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
        } catch (Exception e) {
            UniSdkUtils.e("OrderInfo", "jsonStr2Obj: " + e.getMessage());
            json = new JSONObject();
        }
        OrderInfo order = new OrderInfo(json.optString("productId", null));
        order.productCurrentPrice = (float) json.optDouble("productCurrentPrice", 0);
        order.count = json.optInt("count");
        order.extendJson = json.optString("extendJson", null);
        order.orderStatus = json.optInt("orderStatus");
        order.orderErrReason = json.optString("orderErrReason", null);
        order.serverId = json.optString("serverId", null);
        order.userName = json.optString("userName", null);
        order.uid = json.optString("uid", null);
        order.orderCurrency = json.optString("orderCurrency", null);
        order.aid = json.optString("aid", null);
        order.jfExtInfo = json.optString("jfExtInfo", null);
        return order;
    }
}
