// Stand-in for the maker's UniSDK (not served): told when the cutout helper is ready.
package com.netease.ntunisdk.util.cutout;

public final class SingleScreenFoldingUtil {
    public interface OnInitFinishLister {
        void onFinish(boolean success);
    }

    private SingleScreenFoldingUtil() {
    }
}
