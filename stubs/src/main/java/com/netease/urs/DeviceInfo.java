// Stand-in for the maker's URS sign-in SDK (not served): what the SDK reports about the device.
package com.netease.urs;

public class DeviceInfo {
    private final String resolution;
    private final boolean elr;
    private final String model;
    private final String ydid;
    private final String aid;

    public DeviceInfo(String resolution, boolean elr, String model, String ydid, String aid) {
        this.resolution = resolution;
        this.elr = elr;
        this.model = model;
        this.ydid = ydid;
        this.aid = aid;
    }

    public String getResolution() {
        return resolution;
    }

    /** True on an emulator. */
    public boolean isElr() {
        return elr;
    }

    public String getModel() {
        return model;
    }

    public String getYdid() {
        return ydid;
    }

    public String getAid() {
        return aid;
    }
}
