// Stand-in for the maker's IM SDK (not served): delivers the results of the stand-in services on the
// main thread, as the SDK does, so callers see an asynchronous answer.
package com.netease.nimlib.sdk.v2;

import android.os.Handler;
import android.os.Looper;

public final class LocalCallbacks {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LocalCallbacks() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static <T> void succeed(V2NIMSuccessCallback<T> success, T data) {
        if (success != null) {
            MAIN.post(() -> success.onSuccess(data));
        }
    }

    public static void fail(V2NIMFailureCallback failure, int code, String desc) {
        if (failure != null) {
            V2NIMError error = new V2NIMError(code, desc);
            MAIN.post(() -> failure.onFailure(error));
        }
    }

    /** What needs the IM server (other users, teams, cloud data) fails here: there is none. */
    public static void noServer(V2NIMFailureCallback failure) {
        fail(failure, V2NIMError.NO_SERVER, "no IM server in this build");
    }
}
