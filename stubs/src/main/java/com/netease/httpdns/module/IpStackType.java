// Stand-in for the maker's httpdns SDK (not served): which IP versions this machine's network has.
package com.netease.httpdns.module;

public enum IpStackType {
    NETWORK_NONE, NETWORK_IPV4_ONLY, NETWORK_IPV6_ONLY, NETWORK_IPV4_AND_IPV6
}
