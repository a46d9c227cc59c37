/*
 * Implements AppInfoService by forwarding every call, with its arguments unchanged, to the static
 * AppInfoUtil method of the same name. The class has no fields. Any state, such as the guide,
 * privacy and OAID values set through the setter-style methods, lives in AppInfoUtil and is shared
 * by all instances. Methods that take a Context pass the caller's context on and keep no reference
 * to it.
 */
package com.selritia.virtualcharacter.serviceImpl;

import android.content.Context;
import android.webkit.WebSettings;

import com.selritia.virtualcharacter.utils.AppInfoUtil;
import com.selritia.virtualcharacter.vchar_service.service.AppInfoService;

public class AppInfoServiceImpl implements AppInfoService {
    @Override
    public String getMarketChannel() {
        return AppInfoUtil.getMarketChannel();
    }

    @Override
    public String getUserAgent() {
        return AppInfoUtil.getUserAgent();
    }

    @Override
    public String getUserAgentString(WebSettings webSettings) {
        // The WebSettings object is handed on as given; this layer adds no null check of its own.
        return AppInfoUtil.getUserAgentString(webSettings);
    }

    @Override
    public String getUserAgentAppendString() {
        return AppInfoUtil.getUserAgentAppendString();
    }

    @Override
    public String getUserAgentAppendString2() {
        return AppInfoUtil.getUserAgentAppendString2();
    }

    @Override
    public String getAcceptLanguage() {
        return AppInfoUtil.getAcceptLanguage();
    }

    @Override
    public String getDeviceManufacturer() {
        return AppInfoUtil.getDeviceManufacturer();
    }

    @Override
    public String getDeviceModel() {
        return AppInfoUtil.getDeviceModel();
    }

    @Override
    public String getOsVersion() {
        return AppInfoUtil.getOsVersion();
    }

    @Override
    public String getAppVersionName(Context context) {
        // Version name and code are both read through the caller's context, so they describe the
        // package that context belongs to.
        return AppInfoUtil.getAppVersionName(context);
    }

    @Override
    public int getAppVersionCode(Context context) {
        return AppInfoUtil.getAppVersionCode(context);
    }

    @Override
    public boolean isTablet(Context context) {
        return AppInfoUtil.isTablet(context);
    }

    @Override
    public String getNetworkType(Context context) {
        return AppInfoUtil.getNetworkType(context);
    }

    @Override
    public String getScreenResolution(Context context) {
        return AppInfoUtil.getScreenResolution(context);
    }

    @Override
    public String getTimeZone() {
        return AppInfoUtil.getTimeZone();
    }

    @Override
    public boolean isPortrait(Context context) {
        return AppInfoUtil.isPortrait(context);
    }

    @Override
    public long getAvailableMemory(Context context) {
        return AppInfoUtil.getAvailableMemory(context);
    }

    @Override
    public float getBatteryLevel(Context context) {
        return AppInfoUtil.getBatteryLevel(context);
    }

    @Override
    public boolean isEmulator() {
        return AppInfoUtil.isEmulator();
    }

    @Override
    public String getPlatform() {
        return AppInfoUtil.getPlatform();
    }

    @Override
    public boolean isDebug() {
        // Reports the same flag that ServiceFacade.get reads directly from AppInfoUtil.isDebug
        // before logging provider-built instances.
        return AppInfoUtil.isDebug();
    }

    @Override
    public String getApplicationId(Context context) {
        return AppInfoUtil.getApplicationId(context);
    }

    @Override
    public String getBuildTime() {
        return AppInfoUtil.getBuildTime();
    }

    @Override
    public String getGitCommit() {
        return AppInfoUtil.getGitCommit();
    }

    @Override
    public String getUUID() {
        // Takes no Context, unlike the device, MAC and Android id getters below, which each pass
        // the caller's context through.
        return AppInfoUtil.getUUID();
    }

    @Override
    public String getDeviceId(Context context) {
        return AppInfoUtil.getDeviceId(context);
    }

    @Override
    public String getMacAddress(Context context) {
        return AppInfoUtil.getMacAddress(context);
    }

    @Override
    public String getAndroidId(Context context) {
        return AppInfoUtil.getAndroidId(context);
    }

    @Override
    public boolean isShowGuide() {
        return AppInfoUtil.isShowGuide();
    }

    @Override
    public void setShowGuide() {
        // Takes no value and this class stores nothing, so its whole effect is whatever
        // AppInfoUtil.setShowGuide records.
        AppInfoUtil.setShowGuide();
    }

    @Override
    public boolean isAgreePrivacy() {
        return AppInfoUtil.isAgreePrivacy();
    }


    @Override
    public void confirmAgreePrivacy() {
        // Like setShowGuide, takes no argument; the recorded consent is held by AppInfoUtil, not
        // by this object.
        AppInfoUtil.confirmAgreePrivacy();
    }

    @Override
    public void setOAid(String oaid) {
        // The string is forwarded without a copy being kept here, so getOAid returns whatever
        // AppInfoUtil holds, shared across instances.
        AppInfoUtil.setOAid(oaid);
    }

    @Override
    public String getOAid() {
        return AppInfoUtil.getOAid();
    }

    @Override
    public String getRNModuleVersion() {
        return AppInfoUtil.getRNModuleVersion();
    }

    @Override
    public String getRNModuleName() {
        return AppInfoUtil.getRNModuleName();
    }
}
