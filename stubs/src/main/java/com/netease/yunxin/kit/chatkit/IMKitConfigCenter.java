// Stand-in for the maker's chat kit (not served): switches of the kit; AI users are off (they live on
// the IM server, which this build lacks).
package com.netease.yunxin.kit.chatkit;

public final class IMKitConfigCenter {
    private IMKitConfigCenter() {
    }

    public static boolean getEnableAIUser() {
        return false;
    }
}
