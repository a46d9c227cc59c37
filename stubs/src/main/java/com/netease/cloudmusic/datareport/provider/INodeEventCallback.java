// Stand-in for the maker's data-report (exposure tracking) SDK (not served): receives the events
// ("_pv", "_ev", ...) of view tree nodes.
package com.netease.cloudmusic.datareport.provider;

import com.netease.cloudmusic.datareport.IVTreeNode;

public interface INodeEventCallback {
    void onEvent(String event, IVTreeNode node);
}
