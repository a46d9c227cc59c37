/*
 * Holds the outcome of an upgrade check: the HTTP status fixed at construction, a result code and
 * reason, optional upgrade info, and flags for whether a newer version exists and whether updating
 * is mandatory. The info, resCode and resReason setters return this, so they can be chained after
 * the constructor, while the two boolean setters return nothing.
 */
package com.netease.commonupgrade;

public class CommonUpgradeResponse {
    private CommonUpgradeInfo info;
    private int resCode;
    private int httpCode;
    private String resReason;
    private boolean isNewVersion;
    private boolean needForceUpdate;

    public CommonUpgradeResponse(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public CommonUpgradeInfo getInfo() {
        return info;
    }

    public CommonUpgradeResponse setInfo(CommonUpgradeInfo info) {
        this.info = info;
        return this;
    }

    public int getResCode() {
        return resCode;
    }

    public CommonUpgradeResponse setResCode(int resCode) {
        this.resCode = resCode;
        return this;
    }

    public String getResReason() {
        return resReason;
    }

    public CommonUpgradeResponse setResReason(String resReason) {
        // Null is stored as an empty string, so getResReason returns null only when this setter
        // was never called.
        if (null == resReason) {
            this.resReason = "";
        } else {
            this.resReason = resReason;
        }
        return this;
    }

    public boolean isNewVersion() {
        return isNewVersion;
    }

    /**
     * Returns void, so it ends any setter chain.
     */
    public void setNewVersion(boolean newVersion) {
        isNewVersion = newVersion;
    }

    public boolean isNeedForceUpdate() {
        return needForceUpdate;
    }

    public void setNeedForceUpdate(boolean needForceUpdate) {
        this.needForceUpdate = needForceUpdate;
    }

    @Override
    public String toString() {
        return "CommonUpgradeResponse{" +
                "resCode=" + resCode +
                ", httpCode=" + httpCode +
                ", resReason='" + resReason + '\'' +
                ", isNewVersion=" + isNewVersion +
                ", needForceUpdate=" + needForceUpdate +
                ", info=" + info +
                '}';
    }
}
