// Stand-in for the maker's JS bridge (com.netease.jsbridge, not served): a native handler for one call name.
package com.netease.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
