/*
 * Adds common fields to an event's data map before it is logged. Fixed values are captured once in
 * the constructor from AppInfo and device utilities: build, app name, channel, model, brand, OS
 * and 32/64-bit runtime. Providers such as network status are evaluated again on every handle
 * call. handle first validates keys, then writes the fixed values, then the provider results.
 */
package com.netease.cloudmusic.android.corona.monitor;

import android.text.TextUtils;

import com.netease.cloudmusic.android.corona.util.CommonUtils;
import com.netease.cloudmusic.android.corona.util.ContextHolder;
import com.netease.cloudmusic.android.corona.util.CoronaUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理公共字段，主要是一些常见值和提供类
 */
class DataHandler {

    /**
     * Keys starting with this prefix are reserved: only the common fields defined in this class
     * may use it.
     */
    private final static String COM_DATA_PREFIX = "_";

    private final Map<String, Object> mComDataValues;       //保存common常见值
    private final Map<String, Provider> mComDataProviders;  //保存common获取类的定义

    DataHandler(AppInfo appInfo) {
        mComDataValues = new HashMap<>();
        mComDataProviders = new HashMap<>();
        initCommonDataValues(appInfo);//直接保存常见值
        initCommonDataProviders();//保存获取值类的定义

    }

    /**
     * Example: a key "_foo" fails validation. "_model" passes, but with keepExisting false it is
     * overwritten by the device value. An empty key also fails. With keepExisting true, values the
     * caller supplied win. The map passed in is modified and returned, not copied.
     */
    Map<String, Object> handle(Map<String, Object> data, boolean keepExisting) throws MonitorException {
        //校验数据key
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                throw new MonitorException("empty data key: " + entry.getKey());
            }
            //以公共前缀开头的key须为已定义的公共字段, 否则为非法参数
            if (entry.getKey().startsWith(COM_DATA_PREFIX) && !mComDataValues.containsKey(entry.getKey()) &&
                    !mComDataProviders.containsKey(entry.getKey())) {
                throw new MonitorException("illegal data key: " + entry.getKey());
            }
        }
        for (Map.Entry<String, Object> entry : mComDataValues.entrySet()) {  //先放进去常见属性值
            if (keepExisting && data.containsKey(entry.getKey())) {
                continue;
            }
            data.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Provider> entry : mComDataProviders.entrySet()) { //为common数据指定的key计算数值
            if (keepExisting && data.containsKey(entry.getKey())) {
                continue;
            }
            // The provider is called on each handle, so the network status reflects the moment of
            // logging.
            data.put(entry.getKey(), entry.getValue().provideValue());
        }
        return data;
    }

    public void initCommonDataValues(AppInfo appInfo) {
        mComDataValues.put("buildver", appInfo.getBuilderVer());
        mComDataValues.put("appname", appInfo.getAppName());
        mComDataValues.put("_appChannel", appInfo.getChannel());
        // Falls back to "unknown" when the device name lookup returns null.
        mComDataValues.put("_model", null != CoronaUtils.Companion.getMobileName() ? CoronaUtils.Companion.getMobileName() : "unknown");
        mComDataValues.put("_osName", "android");
        mComDataValues.put("_brand", null != CoronaUtils.Companion.getMobileBrand() ? CoronaUtils.Companion.getMobileBrand() : "unknown");
        mComDataValues.put("runtime", CoronaUtils.Companion.is64Bit() ? "64-bit" : "32-bit");

    }

    private void initCommonDataProviders() {

        mComDataProviders.put("netstatus", new Provider() {
            @Override
            public Object provideValue() {
                try {
                    return CommonUtils.getNetworkType(ContextHolder.INSTANCE.getApplicationContext());
                } catch (Exception e) {
                    // Any lookup failure yields the string "null", so the netstatus field still
                    // gets a value.
                    return "null";
                }
            }
        });

    }

    interface Provider<T> {
        T provideValue();
    }

}
