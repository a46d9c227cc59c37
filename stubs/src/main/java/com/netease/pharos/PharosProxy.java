// Stand-in for the maker's network probe SDK (not served; no probe runs here): its teardown.
package com.netease.pharos;

public class PharosProxy {
    private static final PharosProxy INSTANCE = new PharosProxy();

    public static PharosProxy getInstance() {
        return INSTANCE;
    }

    public void onDestory() {
    }
}
