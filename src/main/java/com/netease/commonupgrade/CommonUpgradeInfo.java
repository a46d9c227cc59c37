/*
 * Holds the fields of one upgrade reply through plain getters and setters that run no checks, so
 * strings stay null, forceUpdate 0 and isNewVersion false until they are set. A serializer that
 * works by field name reads and writes the six private fields here, so renaming a field changes
 * its JSON key. toString prints all six values in one line for logs.
 */
package com.netease.commonupgrade;

/**
 * The "data" object of an upgrade reply. The field names are what Gson sends on to JS.
 */
public class CommonUpgradeInfo {
    private String desc;
    private String url;
    /**
     * This is an int, not a boolean, and nothing here limits its range.
     */
    private int forceUpdate;
    private String version;
    private boolean isNewVersion;
    private String forceUpdateDesc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNewVersion() {
        return isNewVersion;
    }

    /**
     * The setter drops the "is" prefix, but the field keeps it as isNewVersion.
     */
    public void setNewVersion(boolean newVersion) {
        isNewVersion = newVersion;
    }

    public String getForceUpdateDesc() {
        return forceUpdateDesc;
    }

    public void setForceUpdateDesc(String forceUpdateDesc) {
        this.forceUpdateDesc = forceUpdateDesc;
    }

    @Override
    public String toString() {
        return "CommonUpgradeInfo{" +
                "desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", version='" + version + '\'' +
                ", isNewVersion=" + isNewVersion +
                ", forceUpdateDesc='" + forceUpdateDesc + '\'' +
                '}';
    }
}
