// Stand-in for the vivo push SDK (not served; no vivo push service here): sends requests to the push service; as there is none,
// each request is answered at once with 8106, the code for a missing service capability.
package com.vivo.push.restructure.request;

public final class d {
    private static final int NO_SERVICE = 8106;
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public void a(b<?> request) {
        request.callback.onStateChanged(NO_SERVICE);
    }
}
