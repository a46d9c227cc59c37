// Stand-in for the maker's chat kit (not served): switches of the kit; AI users are off unless the app
// turns them on.
package com.netease.yunxin.kit.chatkit;

public final class IMKitConfigCenter {
    private static boolean enableAIUser;

    private IMKitConfigCenter() {
    }

    public static boolean getEnableAIUser() {
        return enableAIUser;
    }
}
