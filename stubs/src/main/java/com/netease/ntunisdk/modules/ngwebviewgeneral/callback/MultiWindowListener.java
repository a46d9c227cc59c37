// Stand-in for the maker's UniSDK (not served): told when the split-screen layout needs handling.
package com.netease.ntunisdk.modules.ngwebviewgeneral.callback;

public interface MultiWindowListener {
    void handleMultiWindow();
}
