/*
 * Queries an update server for the app's latest release and turns the JSON reply into a
 * CommonUpgradeResponse. The public getAppUpdateInfo overloads resolve the base address through
 * getBaseUrl, add query parameters for the app, device and OS, and open the connection through
 * HttpURLConnectionFactory. parseData then reads the reply and uses compareVersion to mark whether
 * the server's version is newer than the installed one. A failure inside the request yields a
 * response with code -1 and the exception message. The two static flags are set through setDebug
 * and setLogEnable and read on every call.
 */
package com.netease.commonupgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.netease.commonhelper.connection.HttpURLConnectionFactory;
import com.netease.commonhelper.utils.HelperUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ips安装升级管理类：区分debug和release环境。请保证设置了正确环境的模式。<br>
 * 默认是release环境。如需要调试请手动设置setDebug(true);
 *
 */

public class CommonUpgradeImpl {
    private static final String COMMON_SCHEMA = "https://upgrade.example/getAppUpdate.json";
    private static final String COMMON_SCHEMA_TEST = "https://upgrade-test.example/getAppUpdate.json";
    private static final String PALTFORM = "&platform=android";         //平台
    private static final String VERSION_2 = "version";
    private static final String DESC = "desc";
    private static final String URL = "url";
    private static final String FORCEUPDATE = "forceUpdate";
    private static final String FORCEUPDATEDESC = "forceUpdateDesc";
    private static final String TAG = "CommonUpgradeImpl";

    /**
     * Gates every printLog call; off by default, so nothing is logged.
     */
    private static boolean isLogEnabled = false;
    /**
     * Selects the test address in getBaseUrl when true; it is read on each call, so a change
     * affects only later checks.
     */
    private static boolean isDebug = false;

    private CommonUpgradeImpl() {
        throw new AssertionError("it should not be instantiation");
    }

    /**
     * @param context   上下文
     * @param appid     应用id，有游路平台生成，APP标识必填
     * @param channelId 渠道标识(无渠道可以传唯一值，建议使用渠道号),非必填
     * @param userId    用户id,登录uid(若用户id为空，可以不用传，非必填)
     * @param deviceId  设备id,非必填
     * @return 返回升级响应
     */
    public static CommonUpgradeResponse getAppUpdateInfo(Context context, String appid, String channelId,
                                                   long userId, String deviceId) {
        String base = getBaseUrl();
        return getAppUpdateInfo(context, base, appid, channelId, userId, deviceId);
    }

    /**
     * @param context   上下文
     * @param appid     应用id，有游路平台生成，APP标识必填
     * @param channelId 渠道标识(无渠道可以传唯一值，建议使用渠道号),非必填
     * @param userId    用户id,登录uid(若用户id为空，可以不用传)
     * @return 返回升级响应
     */
    public static CommonUpgradeResponse getAppUpdateInfo(Context context, String appid, String channelId, long userId) {
        String base = getBaseUrl();
        // Passes an empty deviceId, which the URL builder then leaves out.
        return getAppUpdateInfo(context, base, appid, channelId, userId, "");
    }

    /**
     * @param context   上下文
     * @param url       升级查询的url
     * @param appid     应用id，有游路平台生成，APP标识必填
     * @param channelId 渠道标识(无渠道可以传唯一值，建议使用渠道号),非必填
     * @param userId    用户id,登录uid(若用户id为空，可以不用传)
     * @return 返回升级响应
     */
    public static CommonUpgradeResponse getAppUpdateInfo(Context context, final String url, String appid,
                                                   String channelId, long userId, String deviceId) {
        // Missing context, address or appId ends the check with null rather than a -1 response, so
        // callers must handle both.
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(appid)) {
            printLog("url = " + url + ",appId = " + appid);
            return null;
        }
        String versionName = HelperUtils.getAppVersionName(context);
        // Example: appid "A", version "1.0", channel "c", userId 0 and an empty deviceId give
        // url?appId=A&platform=android&version=1.0&channelId=c&osVersion=<SDK_INT>&abiType=<encoded
        // ABIs>.
        StringBuilder upgradeUrlBuilder = new StringBuilder(url);
        upgradeUrlBuilder.append("?appId=").append(appid);
        upgradeUrlBuilder.append(PALTFORM);
        upgradeUrlBuilder.append("&").append(VERSION_2).append("=").append(versionName);
        if (!TextUtils.isEmpty(channelId)) {
            upgradeUrlBuilder.append("&channelId=").append(channelId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            upgradeUrlBuilder.append("&deviceId=").append(deviceId);
        }
        // Zero or negative ids are treated as no logged-in user and left out.
        if (userId > 0) {
            upgradeUrlBuilder.append("&userId=").append(userId);
        }
        upgradeUrlBuilder.append("&osVersion=").append(Build.VERSION.SDK_INT);
        String abi = getAbiType();
        // The comma-joined ABI list goes through AbiTypeEncoder before it is appended, while the
        // other values are appended as given.
        upgradeUrlBuilder.append("&abiType=").append(AbiTypeEncoder.encode(abi));
        String upgradeUrl = upgradeUrlBuilder.toString();
        printLog("request : " + upgradeUrl);
        HttpURLConnection conn = null;
        Exception ex = null;
        try {
            conn = HttpURLConnectionFactory.getConnectionInstance(upgradeUrl);
            // Reading the status sends the request; getInputStream on HttpURLConnection then
            // throws an IOException for 4xx and 5xx statuses, so such replies end in the
            // IOException branch rather than in parseData.
            final int httpCode = conn.getResponseCode();
            final String res = HelperUtils.readResponse(conn.getInputStream());
            printLog("res : " + res + ",httpCode = " + httpCode);
            // The finally block still runs after this return, so the connection is disconnected on
            // success as well as on failure.
            return parseData(context, httpCode, res);
        } catch (IOException e) {
            e.printStackTrace();
            printLog("IOException," + e.getLocalizedMessage());
            ex = e;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            printLog("NoSuchAlgorithmException," + e.getLocalizedMessage());
            ex = e;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            printLog("KeyManagementException," + e.getLocalizedMessage());
            ex = e;
        } catch (JSONException e) {
            e.printStackTrace();
            printLog("JSONException," + e.getLocalizedMessage());
            ex = e;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            printLog("KeyStoreException," + e.getLocalizedMessage());
            ex = e;
        } catch (Exception e) {
            e.printStackTrace();
            printLog("Runtime Exception," + e.getLocalizedMessage());
            ex = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only after a caught exception, since the try block returns on success; -1 goes
        // both into the constructor, where parseData passes the HTTP status, and into resCode.
        CommonUpgradeResponse response = new CommonUpgradeResponse(-1);
        if (ex != null) {
            response.setResReason(ex.getLocalizedMessage());
            response.setResCode(-1);
        }
        return response;
    }

    /**
     * 比较版本大小
     *
     * @param context 上下文
     * @param version 下载版本号
     * @return 是否是新版本
     */
    private static boolean isNewVersion(Context context, String version) {
        // A reply without a version never counts as new.
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // compareVersion returns 1 when the installed versionName is lower than the server's,
            // the only result treated as new; a failed package lookup also yields false.
            int flag =compareVersion(pi.versionName, version);
            return flag== 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 比较版本，版本由数字和点组成，如1.2.3
     *
     * @param version1 字符串1
     * @param version2 字符串2
     * @return 若version1 < version2 则返回1< /br>
     * 若version1 > version2 则返回-1< /br>
     * 若version1 = version2 则返回0
     */
    private static int compareVersion(String version1, String version2) {
        // An empty version1 counts as the smaller one and is checked first, so two empty strings
        // also give 1.
        if (TextUtils.isEmpty(version1)) {
            return 1;
        }
        if (TextUtils.isEmpty(version2)) {
            return -1;
        }
        // Segments that are not plain integers count as 0, so "2.1-beta" compares as [2, 0].
        String[] version1Array = version1.split("\\.");
        List<Integer> v1 = new ArrayList<>(version1Array.length);
        for (String s : version1Array) {
            try {
                v1.add(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                v1.add(0);
            }
        }
        printLog("oldVersion: " + v1.toString());
        String[] version2Array = version2.split("\\.");
        List<Integer> v2 = new ArrayList<>(version2Array.length);
        for (String s : version2Array) {
            try {
                v2.add(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                v2.add(0);
            }
        }
        printLog("newVersion: " + v2.toString());
        int num1 = 0;
        int num2 = 0;
        int index = 0;
        // Compares segments pairwise from the left and stops at the first difference: "1.2.3"
        // against "1.10" returns 1 at the second segment, because 2 < 10 as numbers.
        while (index < version1Array.length && index < version2Array.length) {
            num1 = v1.get(index);
            num2 = v2.get(index);
            if (num1 > num2) {
                return -1;
            } else if (num1 < num2) {
                return 1;
            }
            index++;
        }
        // If num1 == num2 but version1 has more segments than version2, it means that version1 is greater than version2
        if (version1Array.length <= version2Array.length) {
            // Extra segments count only when not 0, so "1.2" against "1.2.0" returns 0.
            for (; index < version2Array.length; index++) {
                // "1.2" against "1.2.1" reaches the extra 1 here and returns 1.
                if (v2.get(index) > 0) {
                    return 1;
                } else if (v2.get(index) < 0) {
                    return -1;
                }
            }
            return 0;
        }
        // Reached only when version1 has more segments and all shared ones are equal, so "1.2.1"
        // against "1.2" returns -1.
        return -1;
    }

    /**
     * 解析返回数据
     *
     * @param context
     * @param httpCode
     * @param res
     * @return
     * @throws JSONException
     */
    private static CommonUpgradeResponse parseData(Context context, int httpCode, String res) throws JSONException {
        // The HTTP status goes into the response; resCode and resReason come from the body through
        // optInt and optString, which give 0 and the empty string when the keys are absent.
        CommonUpgradeResponse responseData = new CommonUpgradeResponse(httpCode);
        // A body that is not a JSON object throws JSONException, which the caller turns into the
        // -1 response.
        JSONObject json = new JSONObject(res);
        responseData.setResCode(json.optInt("resCode"));
        responseData.setResReason(json.optString("resReason"));
        JSONObject data = json.optJSONObject("data");
        // Without a data object the response carries only the codes and no info.
        if (data == null) {
            return responseData;
        }
        CommonUpgradeInfo info = new CommonUpgradeInfo();
        if (data.has(DESC)) {
            info.setDesc(data.getString(DESC));
        }
        if (data.has(URL)) {
            info.setUrl(data.getString(URL));
        }
        boolean forcUpdate = false;
        if (data.has(FORCEUPDATE)) {
            // getInt throws JSONException when the value cannot be read as an int, which fails the
            // whole check in the caller.
            int update = data.getInt(FORCEUPDATE);
            info.setForceUpdate(update);
            // Only 1 marks a forced update; needForceUpdate is set only when the key is present,
            // otherwise the response keeps its default.
            if (update == 1) {
                forcUpdate = true;
            }
            responseData.setNeedForceUpdate(forcUpdate);
        }
        if (data.has(VERSION_2)) {
            String version = data.getString(VERSION_2);
            info.setVersion(version);
            boolean isNew = isNewVersion(context, version);
            info.setNewVersion(isNew);
            responseData.setNewVersion(isNew);
            printLog("isNewVersion : " + isNew);
        }
        if (data.has(FORCEUPDATEDESC)) {
            String forceUpdateDesc = data.getString(FORCEUPDATEDESC);
            info.setForceUpdateDesc(forceUpdateDesc);
        }
        responseData.setInfo(info);
        return responseData;
    }

    private static String readResponse(InputStream inputStream) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }

    /**
     * The system property "commonupgrade.url" replaces the built-in address, so a run can point the
     * check at a server on this machine.
     */
    private static String getBaseUrl() {
        return System.getProperty("commonupgrade.url", isDebug ? COMMON_SCHEMA_TEST : COMMON_SCHEMA);
    }

    /**
     * 设置是否打开log
     *
     * @param enable true:开启，false:关闭
     */
    public static void setLogEnable(boolean enable) {
        isLogEnabled = enable;
    }

    /**
     * 更新发布默认为关闭的，即release模式，测试环境设置为开启。打包需要注意一下。提测一定要给开发开启。
     *
     * @param enable true:开启为测试模式，false:关闭为发布模式
     */
    public static void setDebug(boolean enable) {
        isDebug = enable;
    }

    private static void printLog(String log) {
        printLog(Log.DEBUG, log);
    }

    private static void printLog(int priority, String message) {
        // Every log path stops here unless setLogEnable(true) was called.
        if (!isLogEnabled) {
            return;
        }
        switch (priority) {
            case Log.VERBOSE:
                // Concatenating with "" hands Log the text "null" when message is null.
                Log.v(TAG, "" + message);
                break;
            case Log.DEBUG:
                Log.d(TAG, "" + message);
                break;
            case Log.INFO:
                Log.i(TAG, "" + message);
                break;
            case Log.WARN:
                Log.w(TAG, "" + message);
                break;
            case Log.ERROR:
                Log.e(TAG, "" + message);
                break;
            default:
                Log.d(TAG, "" + message);
                break;
        }
    }

    private static String getAbiType() {
        try {
            // Joins every supported ABI in the platform's preference order, for example
            // "arm64-v8a,armeabi-v7a"; an empty list or any exception gives the empty string.
            String[] abis = Build.SUPPORTED_ABIS;
            if (abis != null && abis.length > 0) {
                return TextUtils.join(",", abis);
            }
        } catch (Exception e) {
            //ignore
        }
        return "";
    }
}
