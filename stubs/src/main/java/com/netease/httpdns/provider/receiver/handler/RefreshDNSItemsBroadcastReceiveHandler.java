// Stand-in for the maker's httpdns SDK (not served): resolves the named hosts again.
package com.netease.httpdns.provider.receiver.handler;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.provider.receiver.request.RefreshDNSItemsBroadcastRequest;

public class RefreshDNSItemsBroadcastReceiveHandler implements IReceiveHandler<RefreshDNSItemsBroadcastRequest> {
    @Override
    public void handle(RefreshDNSItemsBroadcastRequest request) {
        for (String host : request.getHosts()) {
            HttpDnsService.getInstance().resolve(host);
        }
    }
}
