/*
 * Contract through which other modules query app, device, user-agent and locale details, and read
 * or set a few stored flags such as guide, privacy consent and OAID.
 */
package com.selritia.virtualcharacter.vchar_service.service;

import android.content.Context;
import android.webkit.WebSettings;

import com.selritia.virtualcharacter.service.INoProguard;

/**
 * App and device information for other modules.
 */
public interface AppInfoService extends INoProguard {
    String getMarketChannel();

    String getUserAgent();

    /**
     * Takes WebSettings so the result can build on that WebView's own user agent.
     */
    String getUserAgentString(WebSettings webSettings);

    String getUserAgentAppendString();

    String getUserAgentAppendString2();

    String getAcceptLanguage();

    String getDeviceManufacturer();

    String getDeviceModel();

    String getOsVersion();

    String getAppVersionName(Context context);

    int getAppVersionCode(Context context);

    boolean isTablet(Context context);

    String getNetworkType(Context context);

    String getScreenResolution(Context context);

    String getTimeZone();

    boolean isPortrait(Context context);

    long getAvailableMemory(Context context);

    float getBatteryLevel(Context context);

    boolean isEmulator();

    String getPlatform();

    boolean isDebug();

    String getApplicationId(Context context);

    String getBuildTime();

    String getGitCommit();

    String getUUID();

    String getDeviceId(Context context);

    String getMacAddress(Context context);

    String getAndroidId(Context context);

    boolean isShowGuide();

    /**
     * Takes no argument, so this interface can only mark the guide as shown, never clear it.
     */
    void setShowGuide();

    boolean isAgreePrivacy();

    /**
     * This is likewise one-way: consent can be confirmed here but not withdrawn.
     */
    void confirmAgreePrivacy();

    void setOAid(String oaid);

    String getOAid();

    String getRNModuleVersion();

    String getRNModuleName();
}
