// Stand-in for the maker's IM SDK internals (not served): the session key the local full-text index
// files a message under: the session type, "_", the peer account (a P2P chat with bob: "1_bob").
package com.netease.nimlib.search.key;

public final class SessionKeyGenerator {
    private SessionKeyGenerator() {
    }

    public static String buildSessionKey(int sessionType, String account) {
        return sessionType + "_" + account;
    }
}
