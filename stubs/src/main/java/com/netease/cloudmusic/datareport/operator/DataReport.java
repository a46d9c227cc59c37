// Stand-in for the maker's data-report (exposure tracking) SDK (not served): an analytics service,
// so it builds no view tree, emits no node events and reports nothing.
package com.netease.cloudmusic.datareport.operator;

import android.app.Activity;

import com.netease.cloudmusic.datareport.provider.INodeEventCallback;

public class DataReport {
    private static final DataReport INSTANCE = new DataReport();

    public static DataReport getInstance() {
        return INSTANCE;
    }

    public void setEnableLayoutObserver(Activity activity, boolean enable) {
    }

    public void addNodeEventCallback(INodeEventCallback callback) {
    }

    /**
     * The oid of the child page shown in the current page; null, as there is no view tree.
     */
    public String getChildPageOid() {
        return null;
    }
}
