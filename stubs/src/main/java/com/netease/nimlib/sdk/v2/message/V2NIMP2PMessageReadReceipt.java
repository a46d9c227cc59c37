// Stand-in for the maker's IM SDK (not served): up to when the peer of a P2P conversation has read.
package com.netease.nimlib.sdk.v2.message;

public class V2NIMP2PMessageReadReceipt {
    private final long timestamp;

    public V2NIMP2PMessageReadReceipt(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
