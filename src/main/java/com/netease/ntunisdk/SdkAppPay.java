/*
 * Builds an encrypted, signed cashier URL from an order, opens it in a web view through the SDK
 * manager, and later turns the web view's close callback into an order result. ntCheckOrder merges
 * order fields with stored props into a JSON object. It encrypts that object with aesEncrypt,
 * signs the ciphertext with the app secret, and dispatches an NGWebViewOpenURL call that carries
 * the serialized order. extendFunc handles ngwebviewCallbackToChannel by rebuilding the order from
 * extraData and setting status 2, 11 or 3. Each reported result passes through checkOrderDone,
 * which logs a step before calling innerOrderCallback.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.Crypto;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SdkAppPay extends SdkBase {

    private static final String TAG = "SdkAppPay";
    private static final String CHANNEL = "netease";
    private static final String SDK_VERSION = "1.0.9";
    /**
     * Key and IV are used as their UTF-8 bytes. AES needs a 16, 24 or 32 byte key and a 16 byte
     * IV, otherwise cipher init throws and ntCheckOrder fails the order with status 3.
     */
    private static final String AES_SECRET_KEY = "AES_SECRET_KEY_PLACEHOLDER_32BYT";
    private static final String AES_SECRET_KEY_IV = "1234587945628456";
    /**
     * PKCS5 padding lets JSON of any length be encrypted in CBC blocks.
     */
    private static final String AES_CBC = "AES/CBC/PKCS5Padding";
    // 国内收银台
    private static final String BASE_INNER_URL = "https://cashier.inner.example/payment";
    // 海外收银台
    private static final String BASE_OVERSEA_URL = "https://cashier.oversea.example/payment";

    /**
     * Cached label for getAppName. Empty means unresolved, so a failed lookup is tried again on
     * the next call.
     */
    private String appName = "";

    public SdkAppPay(Context ctx) {
        super(ctx);
    }

    @Override
    public void init(OnFinishInitListener finishInitListener) {
        // Finish is reported only when a listener is given, and the AppPayFinishInit prop is also
        // set only then, and only if an SdkMgr instance exists.
        if (finishInitListener != null) {
            if (SdkMgr.getInst() != null) {
                SdkMgr.getInst().setPropInt("AppPayFinishInit", 1);
            }
            finishInitListener.finishInit(0);
        }
    }

    /**
     * Does nothing; this class reports order results only from ntCheckOrder, extendFunc and
     * checkOrderDone.
     */
    @Override
    public void checkOrder(final OrderInfo orderInfo) {

    }


    /**
     * 组装加密参数并拼接收银台地址，通过ngwebview拉起收银台
     */
    @Override
    public void ntCheckOrder(OrderInfo orderInfo) {
        // Empty defaults mean "omit": each of these is added to the params, URL or web view call
        // only when it is non-empty.
        String orderCurrency = "";
        String accountRegion = "";
        String region = "";
        String jfExtInfo = "";
        String orientation = "";
        String backgroundColor = "";

        try {
            // EB 1 selects the overseas cashier; any other value, including the -1 default,
            // selects the domestic one. A non-empty CASHIER_PRO_URL overrides both.
            int eb = getPropInt("EB", -1);

            // 自定义收银台地址，未配置时按EB选择默认地址
            String appPayUrl = getPropStr("CASHIER_PRO_URL");
            if (TextUtils.isEmpty(appPayUrl)) {
                if (eb == 1) {
                    // 海外收银台
                    appPayUrl = BASE_OVERSEA_URL;
                } else {
                    // 国内收银台
                    appPayUrl = BASE_INNER_URL;
                }
            }

            // 签名密钥
            String appSecret = getPropStr("APP_SECRET");
            // 游戏ID
            String gameid = getPropStr("JF_GAMEID");
            // 服务器ID
            String serverId = getPropStr("USERINFO_HOSTID");
            // A non-empty order field overrides the stored prop for server, role and account; an
            // empty one keeps the prop value.
            if (!TextUtils.isEmpty(orderInfo.getServerId())) {
                serverId = orderInfo.getServerId();
            }
            // 角色ID
            String roleId = getPropStr("USERINFO_UID");
            if (!TextUtils.isEmpty(orderInfo.getUserName())) {
                roleId = orderInfo.getUserName();
            }
            // 用户ID
            String accountId = getPropStr("UIN");
            if (!TextUtils.isEmpty(orderInfo.getUid())) {
                accountId = orderInfo.getUid();
            }

            String platform = "ad";

            // 商品ID
            String productId = orderInfo.getProductId();
            if (!TextUtils.isEmpty(orderInfo.getOrderCurrency())) {
                orderCurrency = orderInfo.getOrderCurrency();
            }

            float orderPrice = orderInfo.getProductCurrentPrice();

            // Checked before any encryption: a missing account, product, secret or game id, or a
            // price of 0 or less, ends with status 3 "params is invalid!".
            if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(gameid) || orderPrice <= 0) {
                orderInfo.setOrderStatus(3);
                orderInfo.setOrderErrReason("params is invalid!");
                checkOrderDone(orderInfo);
                return;
            }

            // 购买数量
            int count = orderInfo.getCount();
            // String.valueOf never yields an empty string, so goodsCount is always sent, even for
            // a count of 0; ts and platform are likewise always present.
            String goodsCount = String.valueOf(count);
            String appChannel = getPropStr("APP_CHANNEL");
            // 时间戳
            String ts = String.valueOf(System.currentTimeMillis());
            String aid = String.valueOf(getPropStr("USERINFO_AID", ""));
            if (!TextUtils.isEmpty(orderInfo.getAid())) {
                aid = orderInfo.getAid();
            }

            // 游戏名称
            String gameName = getAppName(myCtx);
            // When non-empty, this must be a JSON object string, otherwise new JSONObject throws
            // and the outer catch fails the order with status 3.
            jfExtInfo = orderInfo.getJfExtInfo();

            JSONObject jsonObject = new JSONObject();
            //服务器id
            if (!TextUtils.isEmpty(serverId)) {
                jsonObject.put("serverId", serverId);
            }
            //角色id
            if (!TextUtils.isEmpty(roleId)) {
                jsonObject.put("roleId", roleId);
            }
            //用户id
            if (!TextUtils.isEmpty(accountId)) {
                jsonObject.put("accountId", accountId);
            }
            //平台
            if (!TextUtils.isEmpty(platform)) {
                jsonObject.put("platform", platform);
            }
            //商品id
            if (!TextUtils.isEmpty(productId)) {
                jsonObject.put("goodsId", productId);
            }
            //购买商品数量
            if (!TextUtils.isEmpty(goodsCount)) {
                jsonObject.put("goodsCount", goodsCount);
            }
            if (!TextUtils.isEmpty(appChannel)) {
                jsonObject.put("appChannel", appChannel);
            }
            //时间戳
            if (!TextUtils.isEmpty(ts)) {
                jsonObject.put("ts", ts);
            }
            //账号id
            if (!TextUtils.isEmpty(aid)) {
                jsonObject.put("aid", aid);
            }
            //游戏名称
            if (!TextUtils.isEmpty(gameName)) {
                jsonObject.put("gameName", gameName);
            }
            //订单金额
            if (orderPrice > 0) {
                // Uses Float's text form, so a price of 6f is sent as "6.0". The check always
                // passes here because of the validation above.
                jsonObject.put("orderPrice", orderPrice + "");
            }
            //订单币种
            if (!TextUtils.isEmpty(orderCurrency)) {
                jsonObject.put("orderCurrency", orderCurrency);
            }
            if (!TextUtils.isEmpty(jfExtInfo)) {
                jsonObject.putOpt("gas3ExtInfo", new JSONObject(jfExtInfo));
            }

            // extendJson中region、account_region、orientation、backgroundColor单独取出，其余字段并入参数
            String extendJson = orderInfo.getExtendJson();
            // An unparseable extendJson is only logged, and the order proceeds without extra
            // fields.
            try {
                JSONObject jsonExtend = new JSONObject(extendJson);
                Iterator<String> it = jsonExtend.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Four keys are held back for the URL or web view. Others are merged and
                    // replace keys set above: {"region":"x","ts":"1"} keeps region for the URL and
                    // overwrites ts with "1".
                    if (key.equals("region")) {
                        region = jsonExtend.getString(key);
                    } else if (key.equals("account_region")) {
                        accountRegion = jsonExtend.getString(key);
                    } else if (key.equals("orientation")) {
                        orientation = jsonExtend.getString(key);
                    } else if (key.equals("backgroundColor")) {
                        backgroundColor = jsonExtend.getString(key);
                    } else {
                        jsonObject.putOpt(key, jsonExtend.get(key));
                    }
                }
            } catch (Exception e) {
                UniSdkUtils.e(TAG, "extend parsed failed：" + e.getMessage());
            }

            UniSdkUtils.d(TAG, jsonObject.toString());

            String encodeParamsV2;
            String sign;
            try {
                // 加密
                String encrypt = aesEncrypt(jsonObject.toString(), AES_SECRET_KEY, AES_SECRET_KEY_IV, AES_CBC);

                // URLEncode
                encodeParamsV2 = URLEncoder.encode(encrypt, "UTF-8");

                // 签名字段
                sign = Crypto.hmacSHA256Signature(appSecret, encrypt);
                // gameid is sent as Base64 of its UTF-8 bytes, with NO_WRAP so that no line breaks
                // enter the URL.
                gameid = new String(Base64.encode(gameid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), StandardCharsets.UTF_8);
            } catch (Exception e) {
                UniSdkUtils.d(TAG, "exception:" + e.getMessage());
                orderInfo.setOrderStatus(3);
                orderInfo.setOrderErrReason("encode params failed:" + e.getMessage());
                checkOrderDone(orderInfo);
                return;
            }

            // inline is fixed at 0. account_region and region are appended exactly as taken from
            // extendJson.
            String resultUrl = appPayUrl + "?gameid=" + gameid + "&params_v2=" + encodeParamsV2 + "&sign=" + sign + "&inline=0";
            // 账号地区
            if (!TextUtils.isEmpty(accountRegion)) {
                resultUrl = resultUrl + "&account_region=" + accountRegion;
            }
            // 收银台地区
            if (!TextUtils.isEmpty(region)) {
                resultUrl = resultUrl + "&region=" + region;
            }

            UniSdkUtils.d(TAG, "resultUrl:" + resultUrl);

            // 将resultUrl写入extendJson
            try {
                // Stores resultUrl in extendJson so that both serialized orders sent below carry
                // it. If extendJson does not parse, the URL is skipped and the flow continues.
                JSONObject extendJsonObj = new JSONObject(orderInfo.getExtendJson());
                extendJsonObj.put("resultUrl", resultUrl);
                orderInfo.setExtendJson(extendJsonObj.toString());
            } catch (Exception setExtendException) {
                UniSdkUtils.d(TAG, "setExtendJson:" + setExtendException.getMessage());
            }

            // 记录ntCheckOrder调用打点
            try {
                JSONObject callJson = new JSONObject();
                callJson.putOpt("step", "ntCheckOrder_call");
                saveClientLog(orderInfo, callJson.toString());
            } catch (Exception ex) {
                UniSdkUtils.d(TAG, "ntCheckOrder_call:" + ex.getMessage());
            }

            // AppPayStart在拉起WebView（NGWebViewOpenURL）之前调用
            try {
                JSONObject extraJson = new JSONObject();
                extraJson.putOpt("methodId", "AppPayStart");
                extraJson.putOpt("channel", getChannel());
                String orderInfoJson = OrderInfo.obj2Json(orderInfo).toString();
                extraJson.putOpt("orderInfo", orderInfoJson);
                String paramsStr = extraJson.toString();
                extendFuncCall(paramsStr);
            } catch (Exception ex) {
                UniSdkUtils.d(TAG, "AppPayStart:" + ex.getMessage());
            }

            // 拉起收银台WebView
            JSONObject methodJson = new JSONObject();
            methodJson.put("methodId", "NGWebViewOpenURL");
            methodJson.put("channel", "ngwebview");
            methodJson.put("URLString", resultUrl);
            methodJson.put("isSingleProcess", "1");
            methodJson.put("navigationBarVisible", "0");
            // callbackChannel is this class's own channel, which lets extendFunc's channel check
            // accept the close callback.
            methodJson.put("callbackChannel", getChannel());
            methodJson.put("isFullScreen", "2");
            if (!TextUtils.isEmpty(orientation)) {
                methodJson.put("orientation", orientation);
            }
            if (!TextUtils.isEmpty(backgroundColor)) {
                methodJson.put("backgroundColor", backgroundColor);
            }
            // extendFunc later reads an orderInfo string from extraData to rebuild the order.
            methodJson.put("orderInfo", OrderInfo.obj2Json(orderInfo).toString());
            SdkMgr.getInst().ntExtendFunc(methodJson.toString());
            // No result is reported on this path; extendFunc reports it when
            // ngwebviewCallbackToChannel arrives.
            return;
        } catch (Exception e) {
            UniSdkUtils.d(TAG, "exception:" + e.getMessage());
            orderInfo.setOrderStatus(3);
            orderInfo.setOrderErrReason("ntCheckOrder failed:" + e.getMessage());
            checkOrderDone(orderInfo);
        }
    }

    @Override
    protected String getUniSDKVersion() {
        // The version reported is always the SDK_VERSION constant.
        return getSDKVersion();
    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public void openManager() {

    }

    @Override
    public void login() {
        // Login needs no UI: it sets LOGIN_STAT to 1 and reports code 0 at once.
        setPropInt("LOGIN_STAT", 1);
        loginDone(0);
    }

    @Override
    public String getLoginSession() {
        // Returns "not_login" when not logged in, unlike getLoginUid, which returns an empty
        // string.
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid() {
        return hasLogin() ? getPropStr("UIN") : "";
    }

    @Override
    public void logout() {

    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    protected void doSepcialConfigVal(JSONObject jsonObject) {
        // Passes CASHIER_PRO_URL to doConfigVal; ntCheckOrder reads this prop to replace the
        // default cashier URL.
        doConfigVal(jsonObject, "CASHIER_PRO_URL");
    }

    /**
     * 处理ngwebviewCallbackToChannel：收银台关闭时根据关闭来源和回调数据返回支付结果
     */
    @Override
    public void extendFunc(String jsonStr) {
        UniSdkUtils.d(TAG, "extendFunc : " + jsonStr);
        String channel = "";

        try {
            JSONObject innerJsonObject = new JSONObject(jsonStr);
            String methodId = innerJsonObject.optString("methodId");
            channel = innerJsonObject.optString("channel");
            // 指定了其他channel时不处理
            if (!TextUtils.isEmpty(channel) && !getChannel().equalsIgnoreCase(channel)) {
                return;
            }

            if ("ngwebviewCallbackToChannel".equalsIgnoreCase(methodId)) {
                // Without extraData the original order cannot be rebuilt, so a blank order is
                // reported with status 3.
                if (TextUtils.isEmpty(innerJsonObject.optString("extraData"))) {
                    OrderInfo orderInfo = new OrderInfo("");
                    orderInfo.setOrderStatus(3);
                    orderInfo.setOrderErrReason("extraData is empty");
                    checkOrderDone(orderInfo);
                    return;
                }

                String extraData = innerJsonObject.optString("extraData");
                JSONObject extraDataObject = new JSONObject(extraData);
                String closeSource = innerJsonObject.optString("closeSource");
                String callbackData = innerJsonObject.optString("callbackData");
                String extraOrderInfo = extraDataObject.optString("orderInfo");

                // Success needs closeSource "js", an orderInfo in extraData, and callbackData
                // equal to {"code":0} as exact text. {"code": 0} with a space does not match and
                // falls through to the checks below.
                if ("js".equals(closeSource) && !TextUtils.isEmpty(extraOrderInfo) && !TextUtils.isEmpty(callbackData) && "{\"code\":0}".equals(callbackData)) {
                    OrderInfo orderInfo = OrderInfo.jsonStr2Obj(extraOrderInfo);
                    orderInfo.setOrderStatus(2);
                    checkOrderDone(orderInfo);
                } else if (("button".equals(closeSource)
                    || "onBackPressed".equals(closeSource)
                    || (!TextUtils.isEmpty(callbackData) && "{\"code\":-1}".equals(callbackData)))
                    && !TextUtils.isEmpty(extraOrderInfo)) {
                    // 用户关闭收银台，视为取消订单
                    OrderInfo orderInfo = OrderInfo.jsonStr2Obj(extraOrderInfo);
                    orderInfo.setOrderStatus(11);
                    checkOrderDone(orderInfo);
                } else {
                    // 其他情况视为异常关闭
                    OrderInfo orderInfo = new OrderInfo("");
                    orderInfo.setOrderStatus(3);
                    orderInfo.setOrderErrReason("orderInfo is error");
                    checkOrderDone(orderInfo);
                }

            } else if (!TextUtils.isEmpty(channel)) {
                // 本channel下不支持的methodId
                innerJsonObject.put("respCode", 1);
                innerJsonObject.put("respMsg", "方法不存在 (channel下methodId不存在)");
                extendFuncCall(innerJsonObject.toString());
            }
        } catch (Exception e) {
            // A jsonStr that fails to parse leaves channel empty, so no reply is sent. Later
            // errors, such as bad extraData JSON, get respCode 10000 with the original request
            // echoed back.
            e.printStackTrace();
            UniSdkUtils.d(TAG, "extendFunc exception:" + e.getMessage());
            if (!TextUtils.isEmpty(channel)) {
                try {
                    JSONObject exceptionJson = new JSONObject(jsonStr);
                    exceptionJson.put("respCode", 10000);
                    exceptionJson.put("respMsg", e.getMessage());
                    extendFuncCall(exceptionJson.toString());
                } catch (Exception ex) {
                    UniSdkUtils.e(TAG, "unknownException：" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void checkOrderDone(OrderInfo orderInfo) {
        // 记录回调打点
        JSONObject extraJson = new JSONObject();
        // The step is logged before the callback, and the callback runs even if adding the step
        // fails.
        try {
            extraJson.putOpt("step", "checkOrderDone_call");
        } catch (Exception e) {
            UniSdkUtils.d(TAG, "extraJson:" + e.getMessage());
        }
        saveClientLog(orderInfo, extraJson.toString());
        innerOrderCallback(orderInfo);
    }

    /**
     * Empty arguments are rejected. Cipher errors are rethrown as a new Exception with only the
     * message kept. Output is Base64 NO_WRAP; for example, 10 bytes of data pad to 16 and encode
     * as 24 characters.
     */
    public static String aesEncrypt(String data, String secretKey, String iv, String aesType) throws Exception {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(iv) || TextUtils.isEmpty(aesType)) {
            throw new Exception("aesEncrypt params is invalid!");
        }
        try {
            Cipher cipher = Cipher.getInstance(aesType);
            SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new Exception("aesEncrypt error:" + e.getMessage());
        }
    }

    /**
     * Synchronized because calls share the appName cache. When labelRes is 0, as with a literal
     * label, getString throws, the name stays empty, and gameName is left out of the params.
     */
    public synchronized String getAppName(Context context) {
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }

        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            appName = "";
        }

        return appName;
    }
}
