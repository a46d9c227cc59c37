/*
 * A single asynchronous query: the upgrade info for a game id and SDK version code comes back
 * through the callback, since the method returns nothing.
 */
package com.selritia.virtualcharacter.vchar_service.service;

import com.selritia.virtualcharacter.service.INoProguard;
import com.selritia.virtualcharacter.vchar_common.base.BaseCallBack;
import com.selritia.virtualcharacter.vchar_service.bean.CommonUpgradeInfo;

/**
 * The app update check for other modules.
 */
public interface UpdateService extends INoProguard {
    void getCommonUpgradeInfo(String gameId, String sdkVersionCode, BaseCallBack<CommonUpgradeInfo> callBack);
}
