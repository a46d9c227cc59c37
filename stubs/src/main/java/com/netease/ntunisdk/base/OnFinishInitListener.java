// Stand-in for the maker's UniSDK (not served): told the outcome of the SDK's init, 0 on success.
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
