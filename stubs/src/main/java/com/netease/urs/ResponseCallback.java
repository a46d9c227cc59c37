// Stand-in for the maker's URS sign-in SDK (not served): result of one HTTP request made by HttpExecutor.
package com.netease.urs;

import com.netease.urs.err.URSException;

public abstract class ResponseCallback<T> {
    private final Class<T> type;

    public ResponseCallback(Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }

    public abstract void onSuccess(int code, T data);

    public abstract void onError(URSException error);
}
