/*
 * Classifies the device's current connection by reading ConnectivityManager and the telephony
 * content provider. getCurrentNetType turns the active NetworkInfo's extra info or type name into
 * a byte code by substring match. getNetworkTypeInMobile and getFeedbackNetworkStandard turn the
 * mobile subtype into a generation class or a text label, and getApnType reads the preferred APN
 * row. The Context overloads of isCmbNetwork, isCucNetwork and isCtcNetwork run getCurrentNetType,
 * which also rewrites the shared static curNetworkType, and then test the byte with their byte
 * overloads. getFeedbackNetworkInfo joins an availability check, a type label and a generation
 * label into one "type/standard" string.
 */
package com.netease.yq.common.webview.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

public class YQNetworkUtil {

    public static final String TAG = "NetworkUtil";

    /**
     * Lowercase markers used in two ways: as substrings in getCurrentNetType and as prefixes in
     * getApnType, where they are also the values getApnType returns.
     */
    private static final String CONNECT_TYPE_CTNET = "ctnet";

    private static final String CONNECT_TYPE_CTWAP = "ctwap";

    private static final String CONNECT_TYPE_CMNET = "cmnet";

    private static final String CONNECT_TYPE_CMWAP = "cmwap";

    private static final String CONNECT_TYPE_WIFI = "wifi";

    private static final String CONNECT_TYPE_UNINET = "uninet";

    private static final String CONNECT_TYPE_UNIWAP = "uniwap";

    private static final String CONNECT_TYPE_UNI3GNET = "3gnet";  //中国联通3G网

    private static final String CONNECT_TYPE_UNI3GWAP = "3gwap";  //中国联通3G wap

    //定义Uri PREFERRED_APN_URI的址，方便系统根据此Uri查询当前手机上选择使用的APN接入点信息
    private static final Uri PREFERRED_APN_URI =
            Uri.parse("content://telephony/carriers/preferapn");

    //return current network type，获取当前网络接入类型ID
    public static byte getCurrentNetType(Context context) {
        // Starts at 0, the same value as CURRENT_NETWORK_TYPE_NONE, and stays 0 when there is no
        // active network, when both names are empty, or when no marker matches.
        byte currentNetType = 0;
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null) {
            // Extra info is tried first because for mobile links it can carry the APN name; the
            // type name, such as "WIFI" or "MOBILE", is only the fallback when extra info is null
            // or empty.
            String type = info.getExtraInfo();

            if (TextUtils.isEmpty(type)){
                type = info.getTypeName();
            }

            if (!TextUtils.isEmpty(type)) {
                // Lowercasing makes the match case-insensitive, so a type name "WIFI" becomes
                // "wifi" and yields CURRENT_NETWORK_TYPE_WIFI (1).
                String extraInfo = type.toLowerCase();

                // The chain stops at the first marker found, so "wifi" is tested before any
                // carrier marker; "uniwap" and "3gwap" both map to CURRENT_NETWORK_TYPE_UNIWAP,
                // while "uninet" and "3gnet" both map to CURRENT_NETWORK_TYPE_UNIET.
                if (extraInfo.indexOf(CONNECT_TYPE_WIFI) > -1) {
                    currentNetType =
                            YQNetworkUtil.CURRENT_NETWORK_TYPE_WIFI;
                } else if (extraInfo.indexOf(CONNECT_TYPE_CTNET) > -1) {
                    currentNetType = YQNetworkUtil.CURRENT_NETWORK_TYPE_CTNET;
                } else if (extraInfo.indexOf(CONNECT_TYPE_CTWAP) > -1) {
                    currentNetType = YQNetworkUtil.CURRENT_NETWORK_TYPE_CTWAP;
                } else if (extraInfo.indexOf(CONNECT_TYPE_CMNET) > -1) {
                    currentNetType = YQNetworkUtil.CURRENT_NETWORK_TYPE_CMNET;
                } else if (extraInfo.indexOf(CONNECT_TYPE_CMWAP) > -1) {
                    currentNetType = YQNetworkUtil.CURRENT_NETWORK_TYPE_CMWAP;
                } else if ((extraInfo.indexOf(CONNECT_TYPE_UNIWAP) > -1) ||
                        (extraInfo.indexOf(CONNECT_TYPE_UNI3GWAP) > -1)) {
                    currentNetType = CURRENT_NETWORK_TYPE_UNIWAP;
                } else if ((extraInfo.indexOf(CONNECT_TYPE_UNINET) > -1) ||
                        (extraInfo.indexOf(CONNECT_TYPE_UNI3GNET) > -1)) {
                    currentNetType = CURRENT_NETWORK_TYPE_UNIET;
                }
            }
        }
        // Side effect: each call stores its result in the public static curNetworkType, so every
        // Context overload of the carrier checks refreshes that field as well.
        curNetworkType = currentNetType;
        return currentNetType;
    }

    //返回当前接入的接入点类型
    public static String getApnType(final Context context) {
        // Default answer, kept when the provider returns no cursor, no row or no user column, when
        // no prefix matches, or when the query throws.
        String netType = "nomatch";

        try {
            // 获取到conn的Cursor
            Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);

            if (cursor == null) {
                // 没数据的时候都返回nomatch字符串
                return netType;
            }

            //moveToFirst：将光标移动到第一个条目
            if (cursor.moveToFirst()) {
                //获取 user 字段的列索引
                int index = cursor.getColumnIndex("user");

                if (index >= 0) {
                    //通过上面得到的列索引，获取它的字符串内容
                    String userName = cursor.getString(index);
                    // Prefix tests run in this order and the first hit wins; the result is the
                    // marker constant, not the full user value, so a user value "ctwap-x" gives
                    // "ctwap".
                    if (userName != null && userName.startsWith(CONNECT_TYPE_CTNET)) {
                        netType = CONNECT_TYPE_CTNET;
                    } else if (userName != null && userName.startsWith(CONNECT_TYPE_CTWAP)) {
                        netType = CONNECT_TYPE_CTWAP;
                    } else if (userName != null && userName.startsWith(CONNECT_TYPE_CMWAP)) {
                        netType = CONNECT_TYPE_CMWAP;
                    } else if (userName != null && userName.startsWith(CONNECT_TYPE_CMNET)) {
                        netType = CONNECT_TYPE_CMNET;
                    } else if (userName != null && userName.startsWith(CONNECT_TYPE_UNIWAP)) {
                        netType = CONNECT_TYPE_UNIWAP;
                    } else if (userName != null && userName.startsWith(CONNECT_TYPE_UNINET)) {
                        netType = CONNECT_TYPE_UNINET;
                    } else if (userName != null && userName.startsWith(CONNECT_TYPE_UNI3GWAP)) {
                        netType = CONNECT_TYPE_UNI3GWAP;
                    } else if (userName != null && userName.startsWith(CONNECT_TYPE_UNI3GNET)) {
                        netType = CONNECT_TYPE_UNI3GNET;
                    } else {
                        // 没数据的时候都返回nomatch字符串
                        netType = "nomatch";
                    }
                } else {
                    // 没数据的时候都返回nomatch字符串
                    netType = "nomatch";
                }
            } else {
                // 没数据的时候都返回nomatch字符串
                netType = "nomatch";
            }

            cursor.close();
        } catch (Exception e) {
            // Any failure, such as the provider refusing the query, is only logged at debug level,
            // and the method returns whatever netType held at that point.
            Log.d(TAG, "getApnType Exception， " + e.getMessage());
        }

        return netType;
    }

    /**
     * Turns every exception from the service lookup, including a null ConnectivityManager, into a
     * null result, which getCurrentNetType treats as no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context){
        NetworkInfo activeInfo = null;
        try{
            ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeInfo = connectivityManager.getActiveNetworkInfo();
        }catch (Exception e){
            activeInfo = null;
        }
        return activeInfo;
    }

    /**
     * Returns true for both NETWORK_CLASS_3_G and NETWORK_CLASS_4_G; Wi-Fi (10) and unknown (0)
     * give false.
     */
    public static boolean is3G(Context context){
        int networkType = getNetworkTypeInMobile(context);
        return networkType == NETWORK_CLASS_3_G || networkType == NETWORK_CLASS_4_G;
    }

    /**
     *  判断是否是WIFI
     */
    @Deprecated
    public static boolean isWifi(Context context){
        try{
            ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            // Uses the legacy active NetworkInfo type; any exception, including a null service, is
            // swallowed and reported as not Wi-Fi.
            if (activeInfo!=null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI){
                return true;
            }
        }catch (Exception e){
        }
        return false;
    }

    public static boolean isCtcNetwork(final Context context) {
        // Each Context overload queries the system again through getCurrentNetType rather than
        // reading the stored curNetworkType.
        return isCtcNetwork(getCurrentNetType(context));
    }

    public static boolean isCucNetwork(final Context context) {
        return isCucNetwork(getCurrentNetType(context));
    }

    public static boolean isCmbNetwork(final Context context) {
        return isCmbNetwork(getCurrentNetType(context));
    }

    /**
     * The byte overloads only compare codes, so they can test a stored curNetworkType without
     * another system query.
     */
    public static boolean isCmbNetwork(final byte type) {
        return (type == CURRENT_NETWORK_TYPE_CMNET
                || type == CURRENT_NETWORK_TYPE_CMWAP);
    }

    public static boolean isCtcNetwork(final byte type) {
        return (type == CURRENT_NETWORK_TYPE_CTWAP
                || type == CURRENT_NETWORK_TYPE_CTNET);
    }

    public static boolean isCucNetwork(final byte type) {
        return (type == CURRENT_NETWORK_TYPE_UNIWAP
                || type == CURRENT_NETWORK_TYPE_UNIET);
    }

    /**
     * Codes returned by getCurrentNetType; NONE (0) doubles as the no-match result and as the
     * initial value of curNetworkType.
     */
    public static final byte CURRENT_NETWORK_TYPE_NONE = 0x00;
    public static final byte CURRENT_NETWORK_TYPE_WIFI = 0x01;
    public static final byte CURRENT_NETWORK_TYPE_CTNET = 0x02;
    public static final byte CURRENT_NETWORK_TYPE_CTWAP = 0x03;
    public static final byte CURRENT_NETWORK_TYPE_CMWAP = 0x04;
    public static final byte CURRENT_NETWORK_TYPE_UNIWAP = 0x05;
    public static final byte CURRENT_NETWORK_TYPE_CMNET = 0x06;
    public static final byte CURRENT_NETWORK_TYPE_UNIET = 0x07;
    /**
     * Last value computed by getCurrentNetType; 0 until the first call.
     */
    public static byte curNetworkType = 0;

    //未知网络
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    //二代网络
    public static final int NETWORK_CLASS_2_G = 1;
    //三代网络
    public static final int NETWORK_CLASS_3_G = 2;
    //四代网络(LTE)
    public static final int NETWORK_CLASS_4_G = 3;
    //wifi 网络
    public static final int NETWORK_CLASS_WIFI = 10;

    /**
     * Display labels keyed by the NETWORK_CLASS_* values, filled once by the static initializer
     * below.
     */
    private static SparseArray<String> networkName = new SparseArray<>();
    static {
        networkName.put(NETWORK_CLASS_UNKNOWN,"Unknown");
        networkName.put(NETWORK_CLASS_2_G,"2G");
        networkName.put(NETWORK_CLASS_3_G,"3G");
        networkName.put(NETWORK_CLASS_4_G,"4G");
        networkName.put(NETWORK_CLASS_WIFI,"Wifi");
    }

    /**
     * Mobile connections are classed by legacy subtype, and Wi-Fi gives NETWORK_CLASS_WIFI. Any
     * other connection type, and any mobile subtype the switch does not list, falls through to
     * NETWORK_CLASS_UNKNOWN. Unlike the other lookups here it has no try/catch, so exceptions from
     * the system service reach the caller.
     */
    public static int getNetworkTypeInMobile(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                    switch (activeNetwork.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: //EVDO版本0
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: //EVDO版本A
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: //EVDO版本B
                            return NETWORK_CLASS_3_G;

                        case TelephonyManager.NETWORK_TYPE_CDMA: //CDMA
                        case TelephonyManager.NETWORK_TYPE_GPRS://GPRS低速数据无线服务
                        case TelephonyManager.NETWORK_TYPE_EDGE://EDGE增强数据GSM环境
                        case TelephonyManager.NETWORK_TYPE_IDEN://iDen 增强型数字集群无线(集群无线电系统)
                        case TelephonyManager.NETWORK_TYPE_1xRTT://1xRTT CDMA2000 1X
                            return NETWORK_CLASS_2_G;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return NETWORK_CLASS_4_G;
                    }
                }else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                    return NETWORK_CLASS_WIFI;
                }
            }
        }
        return NETWORK_CLASS_UNKNOWN;
    }

    /**
     * A missing active network or capabilities object means disconnected. Otherwise the network
     * counts as up when it has both INTERNET and VALIDATED; if either is missing, the legacy
     * isAvailable check decides.
     */
    private static boolean isNetworkConnectedWithCapabilities(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities == null) {
                return false;
            }

            boolean hasNET_CAPABILITY_INTERNET = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            boolean hasNET_CAPABILITY_VALIDATED = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            boolean networkCapabilitiesAvailable = hasNET_CAPABILITY_INTERNET && hasNET_CAPABILITY_VALIDATED;

            // Example: INTERNET present without VALIDATED makes networkCapabilitiesAvailable
            // false, so the result becomes whatever isNetworkAvailableOld reports.
            if (!networkCapabilitiesAvailable && !isNetworkAvailableOld(context)) {
                return false;
            }

            return true;
        } catch (SecurityException e) {
            Log.d(TAG, "isNetworkConnectedWithCapabilities Exception: " + e.getMessage());
            return isNetworkAvailableOld(context);
        }
    }

    /**
     * Legacy availability test based on NetworkInfo.isAvailable; a null active info or any
     * exception gives false.
     */
    private static boolean isNetworkAvailableOld(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() == null) {
                return false;
            }
            return connectivityManager.getActiveNetworkInfo().isAvailable();
        } catch (Exception e) {
            return false;
        }
    }

    @Deprecated
    public static boolean isNetworkAvailable(Context context) {
        // Public entry point that delegates to the capability-based check; getFeedbackNetworkInfo
        // goes through it.
        return isNetworkConnectedWithCapabilities(context);
    }

    public static String getFeedbackNetworkInfo(Context context) {
        // This "NULL" is returned only when the body throws before the format call replaces it.
        String networkInfo = "NULL";
        try {
            String networkType = NetworkStandard.STANDARD_NULL;
            String networkStandard = NetworkStandard.STANDARD_NULL;
            // When unavailable, the standard stays NetworkStandard.STANDARD_NULL, giving
            // "Unknow/NULL". When available on Wi-Fi the result is "WiFi/NULL", because
            // getFeedbackNetworkStandard only labels mobile connections.
            if (!isNetworkAvailable(context)) {
                networkType = "Unknow";
            } else {
                networkType = getFeedbackNetworkType(context);
                networkStandard = getFeedbackNetworkStandard(context);
            }
            networkInfo = String.format("%s/%s", networkType, networkStandard);
        } catch (Exception e) {
            Log.d(TAG, "getFeedbackNetworkInfo Exception: " + e.getMessage());
        }

        return networkInfo;
    }

    /**
     * Checks Wi-Fi first, then the three carrier groups. Each carrier test calls getCurrentNetType
     * afresh, so up to three more lookups run, and the result stays "Unknow" when none match.
     */
    private static String getFeedbackNetworkType(Context context) {
        String result = "Unknow";
        if (isWifi(context)) {
            result = "WiFi";
        } else if (isCmbNetwork(context)) {
            result = "China Mobile";
        } else if (isCucNetwork(context)) {
            result = "China Unicom";
        } else if (isCtcNetwork(context)) {
            result = "China Telecom";
        }
        return result;
    }

    /**
     * Follows the same legacy subtype mapping as getNetworkTypeInMobile but returns text labels.
     * It also matches raw subtype numbers next to the named constants and has a 5G case.
     * Non-mobile connections, unlisted subtypes and exceptions all give
     * NetworkStandard.STANDARD_NULL.
     */
    public static String getFeedbackNetworkStandard(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                        switch (activeNetwork.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_CDMA: //CDMA
                            case TelephonyManager.NETWORK_TYPE_GPRS://GPRS低速数据无线服务
                            case TelephonyManager.NETWORK_TYPE_EDGE://EDGE增强数据GSM环境
                            case TelephonyManager.NETWORK_TYPE_IDEN://iDen 增强型数字集群无线(集群无线电系统)
                            case TelephonyManager.NETWORK_TYPE_1xRTT://1xRTT CDMA2000 1X
                            case 16: //NETWORK_TYPE_GSM
                                return NetworkStandard.STANDARD_2G;

                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0: //EVDO版本0
                            case TelephonyManager.NETWORK_TYPE_EVDO_A: //EVDO版本A
                            case TelephonyManager.NETWORK_TYPE_EVDO_B: //EVDO版本B
                            case 17: //NETWORK_TYPE_TD_SCDMA
                                return NetworkStandard.STANDARD_3G;

                            case TelephonyManager.NETWORK_TYPE_LTE:
                            case 18: //NETWORK_TYPE_IWLAN
                                return NetworkStandard.STANDARD_4G;

                            case 20: //NETWORK_TYPE_NR
                                return NetworkStandard.STANDARD_5G;

                            default:
                                return NetworkStandard.STANDARD_NULL;
                        }
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "getFeedbackNetworkStanddard Exception: " + e.getMessage());
            }
        }
        return NetworkStandard.STANDARD_NULL;
    }

    /**
     * An annotation type used only to hold String constants; its fields are implicitly public
     * static final, so callers read them as NetworkStandard.STANDARD_2G and so on.
     */
    public @interface NetworkStandard {
        public String STANDARD_NULL = "NULL";
        public String STANDARD_2G = "2G";
        public String STANDARD_3G = "3G";
        public String STANDARD_4G = "4G";
        public String STANDARD_5G = "5G";
    }
}
