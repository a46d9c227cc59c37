package com.netease.httpdns.request;

import com.netease.httpdns.listener.RequestStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One httpdns query for a batch of domains. It remembers the servers already tried, so a retry
 * through HttpDnsRequestUtil picks another one.
 */
public class DomainRequestTask {
    private final List<String> domains;
    private final boolean ipv6Request;
    private final RequestStatusListener listener;
    private final List<String> usedServerList = new ArrayList<>();

    public DomainRequestTask(List<String> domains, boolean ipv6Request, RequestStatusListener listener) {
        this.domains = domains;
        this.ipv6Request = ipv6Request;
        this.listener = listener;
    }

    public List<String> getDomains() {
        return domains;
    }

    public boolean isIpv6Request() {
        return ipv6Request;
    }

    public List<String> getUsedServerList() {
        return usedServerList;
    }

    public void addUsedServerAddress(String server) {
        usedServerList.add(server);
    }

    public RequestStatusListener getListener() {
        return listener;
    }
}
