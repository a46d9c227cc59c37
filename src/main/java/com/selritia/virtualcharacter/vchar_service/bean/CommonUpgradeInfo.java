/*
 * Plain holder for update details, filled through setters.
 */
package com.selritia.virtualcharacter.vchar_service.bean;

/**
 * An available app update, as UpdateService hands it out.
 */
public class CommonUpgradeInfo {
    private String version;
    private String url;
    /**
     * forceUpdate is an int as received, not a boolean, and forceUpdateDesc is a separate text
     * from desc.
     */
    private int forceUpdate;
    private String forceUpdateDesc;
    private String desc;
    /**
     * newVersion is a flag of its own, set independently of version.
     */
    private boolean newVersion;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setForceUpdateDesc(String forceUpdateDesc) {
        this.forceUpdateDesc = forceUpdateDesc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }
}
