/*
 * A fluent builder whose setters return this so calls can be chained. App key, channel, version,
 * the upload flags and the client are stored on the instance, with a DefaultClient as the client
 * until setClient replaces it. The remaining setters write straight through to the DAConfig
 * singleton, so they take effect at once and are shared by every DAConfiguration.
 */
package com.cydanex.mobidroid;

public class DAConfiguration {

    DAClient client;

    String appKey;
    String appChannel;
    String appVersion;

    /**
     * Automatic upload starts on and Wi-Fi-only sending starts off.
     */
    boolean isAutoUpload = true;
    boolean sendOnWifi = false;

    public DAConfiguration(){
        this.client = new DefaultClient();
    }

    public DAConfiguration setAppKey(String appKey){
        this.appKey = appKey;
        return this;
    }

    public DAConfiguration setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }

    public DAConfiguration setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public DAConfiguration enableAutoUpload(boolean isAutoUpload) {
        this.isAutoUpload = isAutoUpload;
        return this;
    }

    public DAConfiguration enableSendOnWifi(boolean sendOnWifi) {
        this.sendOnWifi = sendOnWifi;
        return this;
    }

    public DAConfiguration setClient(DAClient client) {
        this.client = client;
        return this;
    }

    public DAConfiguration enableLocationAccess(boolean isOpen) {
        DAConfig.getInstance().enableLocationAccess(isOpen);
        return this;
    }

    public DAConfiguration setFlushInterval(long flushInterval) {
        // DAConfig raises any value below 15000 ms to 15000 and logs an error.
        DAConfig.getInstance().setFlushInterval(flushInterval);
        return this;
    }

    public DAConfiguration setFlushBulkSize(int flushBulkSize) {
        // DAConfig raises any value below 100 to 100.
        DAConfig.getInstance().setFlushBulkSize(flushBulkSize);
        return this;
    }

    public DAConfiguration enablePageTrack(boolean enable) {
        DAConfig.getInstance().enablePageLog(enable);
        return this;
    }

    public DAConfiguration enableLog(boolean enable) {
        DAConfig.getInstance().enableLog(enable);
        return this;
    }

    /**
     * 是否进行A/B实验
     *
     * @param enable 是否进行A/B试验
     * @return
     */
    public DAConfiguration enableABTest(boolean enable) {
        DAConfig.getInstance().enableABTest(enable);
        return this;
    }

    public DAConfiguration enableABVisualization(boolean enable) {
        // The A/B test switch and the A/B experiment flag are set together to the same value.
        enableABTest(enable);
        DAConfig.getInstance().setAbExperimentEnabled(enable);
        return this;
    }

    /**
     * 是否开启码表
     *
     * @param enable True表示开启码表
     */
    public DAConfiguration enableCodelessTrack(boolean enable) {
        DAConfig.getInstance().enableCodelessTrack(enable);
        return this;
    }

    /**
     * 是否开启码表及其圆点
     *
     * @param enable True表示开启圆点
     */
    public DAConfiguration enableCodelessCircle(boolean enable) {
        // This also sets codeless tracking, which clears plugin tracking in DAConfig when enable
        // is true.
        enableCodelessTrack(enable);
        DAConfig.getInstance().enableVisualCircle(enable);
        return this;
    }

    /**
     * 进入多进程模式
     *
     * @param isMultiProcess true:开启多进程模式，只在主进程采集数据
     */
    public DAConfiguration enableMultiProcess(boolean isMultiProcess) {
        DAConfig.getInstance().enableMultiProcess(isMultiProcess);
        return this;
    }
}
