package com.selritia.virtualcharacter.utils;

import com.selritia.virtualcharacter.MainActivity;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the market channel the app was installed from, with the device, when the main screen
 * opens.
 */
public class ChannelReportUtil {
    public static void postChannel(MainActivity activity) {
        Map<String, String> report = new HashMap<>();
        report.put("channel", AppInfoUtil.getMarketChannel());
        report.put("deviceId", AppInfoUtil.getDeviceId(activity));
        report.put("version", AppInfoUtil.getAppVersionName(activity));
        report.put("platform", AppInfoUtil.getPlatform());
        NetworkManager.getInstance().reportChannel(report);
    }
}
