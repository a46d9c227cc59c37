/*
 * Serializable holder for bundle list data: a list of BundleMetaInfo entries, a list of
 * BundleUpdateInfo entries, and lists of BundleApiConfig keyed by string. Its fields are
 * package-private and null until set, and the setters store the given references directly.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.core.reactnative.IRNNoProguard;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 接口数据结构
 */
public class BundleListWrapper implements Serializable, IRNNoProguard {

    private static final long serialVersionUID = 2531215252162233194L;

    List<BundleMetaInfo> rnInfos;
    List<BundleUpdateInfo> updateInfo;

    Map<String, List<BundleApiConfig>> apiConfig;

    /**
     * No-argument constructor that leaves all three collections null.
     */
    public BundleListWrapper() {

    }

    public List<BundleMetaInfo> getRnInfos() {
        return rnInfos;
    }

    public void setRnInfos(List<BundleMetaInfo> rnInfos) {
        this.rnInfos = rnInfos;
    }

    public List<BundleUpdateInfo> getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(List<BundleUpdateInfo> updateInfo) {
        this.updateInfo = updateInfo;
    }

    public Map<String, List<BundleApiConfig>> getApiConfig() {
        return apiConfig;
    }

    public void setApiConfig(Map<String, List<BundleApiConfig>> apiConfig) {
        this.apiConfig = apiConfig;
    }
}
