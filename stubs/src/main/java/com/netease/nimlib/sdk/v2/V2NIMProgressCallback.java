// Stand-in for the maker's IM SDK (not served): progress callback of message sending (percent).
package com.netease.nimlib.sdk.v2;

public interface V2NIMProgressCallback {
    void onProgress(int progress);
}
