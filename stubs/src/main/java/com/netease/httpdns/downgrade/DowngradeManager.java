// Stand-in for the maker's httpdns SDK (not served): domain requests are frozen while the freeze
// manager holds the resolve-error freeze.
package com.netease.httpdns.downgrade;

import com.netease.httpdns.http.FreezeManager;

public class DowngradeManager {
    private static final DowngradeManager INSTANCE = new DowngradeManager();

    public static DowngradeManager getInstance() {
        return INSTANCE;
    }

    public boolean isDomainRequestFreeze() {
        return FreezeManager.getInstance().isFrozen(FreezeManager.TYPE_RESOLVE_ERROR);
    }
}
