// Stand-in for the maker's data-report (exposure tracking) SDK (not served): a node of its view
// tree, as passed to node event callbacks.
package com.netease.cloudmusic.datareport;

public interface IVTreeNode {
    String getSpmWithoutPos();

    String getScm();
}
