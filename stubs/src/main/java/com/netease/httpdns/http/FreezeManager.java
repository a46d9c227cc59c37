// Stand-in for the maker's httpdns SDK (not served): three failures of one kind within a minute
// freeze that kind for five minutes.
package com.netease.httpdns.http;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class FreezeManager {
    public static final int TYPE_IPV6 = 100;
    public static final int TYPE_RESOLVE_ERROR = 101;
    private static final int MAX_FAILURES = 3;
    private static final long WINDOW_MILLIS = 60 * 1000L;
    private static final long FREEZE_MILLIS = 5 * 60 * 1000L;
    private static final FreezeManager INSTANCE = new FreezeManager();

    private final Map<Integer, Deque<Long>> failures = new HashMap<>();
    private final Map<Integer, Long> frozenUntil = new HashMap<>();

    public static FreezeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void judgeFreeze(long nowTimeMillis, int type) {
        Deque<Long> times = failures.get(type);
        if (times == null) {
            times = new ArrayDeque<>();
            failures.put(type, times);
        }
        times.addLast(nowTimeMillis);
        while (!times.isEmpty() && nowTimeMillis - times.peekFirst() > WINDOW_MILLIS) {
            times.removeFirst();
        }
        if (times.size() >= MAX_FAILURES) {
            frozenUntil.put(type, nowTimeMillis + FREEZE_MILLIS);
            times.clear();
        }
    }

    public synchronized boolean isFrozen(int type) {
        Long until = frozenUntil.get(type);
        return until != null && System.currentTimeMillis() < until;
    }

    /** IPv6 requests are downgraded to IPv4 while the IPv6 freeze holds. */
    public boolean isDowngrade() {
        return isFrozen(TYPE_IPV6);
    }
}
