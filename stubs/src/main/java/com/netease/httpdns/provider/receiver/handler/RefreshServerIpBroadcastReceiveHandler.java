// Stand-in for the maker's httpdns SDK (not served): reloads the httpdns server list.
package com.netease.httpdns.provider.receiver.handler;

import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.provider.receiver.request.RefreshServerIpBroadcastRequest;

public class RefreshServerIpBroadcastReceiveHandler implements IReceiveHandler<RefreshServerIpBroadcastRequest> {
    @Override
    public void handle(RefreshServerIpBroadcastRequest request) {
        ServerCacheManager.getInstance().refreshServers();
    }
}
