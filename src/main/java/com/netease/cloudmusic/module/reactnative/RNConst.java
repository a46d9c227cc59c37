/*
 * Shared string constants for the React Native module. sdkVersion is built once at class load from
 * the runtime's major and minor values; for example, 0 and 70 give "0.70".
 */
package com.netease.cloudmusic.module.reactnative;

import com.facebook.react.modules.systeminfo.ReactNativeVersion;

public class RNConst {

    public static final String RN_TAG = "ReactNativeCore";

    public static final String PREFETCH_BUNDLES = "prefetchBundles";
    public static final String SPLIT_DEFAULT_NAME = "index";
    public static final String PACKAGE_SPLIT = "@";

    public static final String sdkVersion = ReactNativeVersion.VERSION.get("major") + "." +ReactNativeVersion.VERSION.get("minor");

}
