// Stand-in for the maker's httpdns SDK (not served): receives the ips of one resolved host.
package com.netease.httpdns.listener;

import java.util.List;

public interface SingleHttpDnsListener {
    void onIpParsed(String ip);

    void onIpsParsed(List<String> ips);
}
