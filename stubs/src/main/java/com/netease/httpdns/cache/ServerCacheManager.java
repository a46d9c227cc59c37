// Stand-in for the maker's httpdns SDK (not served): the httpdns servers come from the system
// property "httpdns.servers" (comma-separated host[:port]), so a run can point them at this machine;
// with none set no httpdns request is made.
package com.netease.httpdns.cache;

import com.netease.httpdns.module.IpStackType;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerCacheManager {
    private static final ServerCacheManager INSTANCE = new ServerCacheManager();

    private volatile List<String> servers = Collections.emptyList();

    private ServerCacheManager() {
        refreshServers();
    }

    public static ServerCacheManager getInstance() {
        return INSTANCE;
    }

    /** Reads the server list from the setting again. */
    public void refreshServers() {
        List<String> list = new ArrayList<>();
        for (String server : System.getProperty("httpdns.servers", "").split(",")) {
            if (!server.trim().isEmpty()) {
                list.add(server.trim());
            }
        }
        servers = list;
    }

    /** The first server not used yet, or null when all were tried. */
    public String getRequestUrl(boolean ipv6Request, List<String> usedServerList) {
        for (String server : servers) {
            if (usedServerList == null || !usedServerList.contains(server)) {
                return server;
            }
        }
        return null;
    }

    public String getDefaultRequestUrl(boolean ipv6Request) {
        List<String> list = servers;
        return list.isEmpty() ? null : list.get(0);
    }

    public IpStackType getCurrentIpStackType() {
        boolean v4 = false;
        boolean v6 = false;
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    v4 |= address instanceof Inet4Address;
                    v6 |= address instanceof Inet6Address && !address.isLinkLocalAddress();
                }
            }
        } catch (Exception ignore) {
        }
        if (v4 && v6) {
            return IpStackType.NETWORK_IPV4_AND_IPV6;
        }
        return v4 ? IpStackType.NETWORK_IPV4_ONLY : v6 ? IpStackType.NETWORK_IPV6_ONLY : IpStackType.NETWORK_NONE;
    }

    /** IPv6 is preferred on a network that has it. */
    public boolean isIpv6Prefer() {
        IpStackType type = getCurrentIpStackType();
        return type == IpStackType.NETWORK_IPV6_ONLY || type == IpStackType.NETWORK_IPV4_AND_IPV6;
    }
}
