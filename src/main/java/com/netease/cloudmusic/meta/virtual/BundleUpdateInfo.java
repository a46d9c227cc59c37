/*
 * Serializable pair of a module name and an update version string, both null until set, with no
 * validation or comparison here.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.core.reactnative.IRNNoProguard;

import java.io.Serializable;

public class BundleUpdateInfo implements Serializable, IRNNoProguard {

    /**
     * Changing this ID breaks deserialization of instances written with the old one.
     */
    private static final long serialVersionUID = -90000021L;

    private String moduleName;

    private String updateVersion;

    public BundleUpdateInfo() {

    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }
}
