// Stand-in for the maker's UI kit (not served): what a view model posts to its LiveData: the data, how
// it changes the screen (first load, added, updated) and whether the fetch worked.
package com.netease.yunxin.kit.common.ui.viewmodel;

public class FetchResult<T> {

    public enum FetchType {
        Init,
        Add,
        Update
    }

    private final FetchType type;
    private final T data;
    private final LoadStatus loadStatus;

    public FetchResult(FetchType type, T data) {
        this(type, data, LoadStatus.Success);
    }

    public FetchResult(FetchType type, T data, LoadStatus loadStatus) {
        this.type = type;
        this.data = data;
        this.loadStatus = loadStatus;
    }

    public FetchType getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public LoadStatus getLoadStatus() {
        return loadStatus;
    }
}
