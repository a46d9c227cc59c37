// Stand-in for the maker's UI kit (not served): a kit call's result with its progress (percent).
package com.netease.yunxin.kit.corekit.im2.extend;

public interface ProgressFetchCallback<T> extends FetchCallback<T> {
    void onProgress(int progress);
}
