// Stand-in for the vivo push SDK (not served; no vivo push service here): one request to the push service, with its listener and
// timeout.
package com.vivo.push.restructure.request;

import com.vivo.push.IPushActionListener;

public class b<T extends IPushActionListener> {
    final Object payload;
    final T callback;
    final long timeoutMillis;

    public b(Object payload, T callback, long timeoutMillis) {
        this.payload = payload;
        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
    }
}
