// Stand-in for the maker's httpdns SDK (not served): resolves hosts through this machine's system
// resolver on a background thread and keeps the answers for a while, so callers get cached ips at once.
package com.netease.httpdns;

import android.content.Context;
import android.os.SystemClock;

import com.netease.httpdns.configuration.DnsOptions;
import com.netease.httpdns.downgrade.DowngradeManager;
import com.netease.httpdns.listener.SingleHttpDnsListener;
import com.netease.httpdns.util.S;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {
    private static final long TTL_MILLIS = 10 * 60 * 1000L;
    private static final HttpDnsService INSTANCE = new HttpDnsService();

    private final Map<String, List<String>> ips = new ConcurrentHashMap<>();
    private final Map<String, Long> resolvedAt = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Context context;
    private DnsOptions options = new DnsOptions.Builder().build();

    public static HttpDnsService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DnsOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Context getContext() {
        return context;
    }

    public DnsOptions getOptions() {
        return options;
    }

    /**
     * Returns the cached ips of host, or an empty list when none are fresh; then a lookup starts
     * and its result reaches the listener. No lookup starts while domain requests are frozen.
     */
    public List<String> getIpListByAsync(final String host, final SingleHttpDnsListener listener) {
        Long at = resolvedAt.get(host);
        if (at != null && SystemClock.elapsedRealtime() - at < TTL_MILLIS) {
            return ips.get(host);
        }
        if (!DowngradeManager.getInstance().isDomainRequestFreeze()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    List<String> result = resolve(host);
                    if (result.isEmpty() || listener == null) {
                        return;
                    }
                    if (result.size() == 1) {
                        listener.onIpParsed(result.get(0));
                    } else {
                        listener.onIpsParsed(result);
                    }
                }
            });
        }
        return new ArrayList<>();
    }

    /** Resolves host now and caches the answer; an unknown host gives an empty list. */
    public List<String> resolve(String host) {
        List<String> result = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                result.add(address.getHostAddress());
            }
            ips.put(host, result);
            resolvedAt.put(host, SystemClock.elapsedRealtime());
        } catch (Exception e) {
            S.LOG.e("[HttpDnsService]resolve " + host, e);
        }
        return result;
    }
}
