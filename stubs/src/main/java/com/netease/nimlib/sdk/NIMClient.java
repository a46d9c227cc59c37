// Stand-in for the maker's IM SDK (not served): hands out the stand-in services (one instance of each,
// made on first use) and names the logged-in account.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;

import java.util.HashMap;
import java.util.Map;

public final class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private NIMClient() {
    }

    public static synchronized <T> T getService(Class<T> serviceClass) {
        Object service = SERVICES.get(serviceClass);
        if (service == null) {
            try {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no IM service " + serviceClass.getName(), e);
            }
            SERVICES.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }

    /** null while logged out. */
    public static String getCurrentAccount() {
        return getService(V2NIMLoginService.class).getLoginUser();
    }
}
