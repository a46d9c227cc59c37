// Stand-in for the maker's URS sign-in SDK (not served): the service registry handed to SDK modules.
package com.netease.android.extension.servicekeeper.master;

public interface IServiceKeeperMaster {
}
