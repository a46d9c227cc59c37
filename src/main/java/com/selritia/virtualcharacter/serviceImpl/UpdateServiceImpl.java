/*
 * Fetches app upgrade info off the caller's thread. Each getCommonUpgradeInfo call starts a
 * one-thread executor and queries CommonUpgradeImpl with the application's package name, the game
 * id and a numeric SDK version. It copies the library's result into the module's own
 * CommonUpgradeInfo bean and reports it through the callback. Both onSuccess and onError run on
 * the executor's worker thread, so a caller that touches UI must switch threads itself.
 */
package com.selritia.virtualcharacter.serviceImpl;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.netease.commonupgrade.CommonUpgradeImpl;
import com.selritia.virtualcharacter.vchar_common.base.BaseCallBack;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.NumberUtil;
import com.selritia.virtualcharacter.vchar_service.bean.CommonUpgradeInfo;
import com.selritia.virtualcharacter.vchar_service.service.UpdateService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateServiceImpl implements UpdateService {

    private static final String TAG = UpdateServiceImpl.class.getSimpleName();
    /**
     * 获取版本更新
     */
    @Override
    public void getCommonUpgradeInfo(final String gameId, final String sdkVersionCode, final BaseCallBack<CommonUpgradeInfo> callBack) {
        // A new executor per call; the shutdown in finally still lets the queued task run, then
        // lets the thread end, so the caller has nothing to close.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        // Read on the caller's thread before queuing; the task then uses its application context
        // both for the query and for the package name.
        final Context context = ContextManager.getInstance().getContext();
        try {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    CommonUpgradeImpl.setDebug(false);
                    // When NumberUtil.isInteger rejects sdkVersionCode, 0 is sent instead, so
                    // Long.parseLong is only reached for strings that check accepted.
                    com.netease.commonupgrade.CommonUpgradeInfo commonUpgradeInfo = CommonUpgradeImpl.getAppUpdateInfo(context.getApplicationContext(),
                            context.getApplicationContext().getPackageName(), gameId, NumberUtil.isInteger(sdkVersionCode) ? Long.parseLong(sdkVersionCode) : 0
                    ).getInfo();
                    Log.e(TAG, "GetAppUpdateHandler-CommonUpgradeInfo: " + JSON.toJSONString(commonUpgradeInfo));
                    if (null == commonUpgradeInfo) {
                        Log.e(TAG, "GetAppUpdateHandler-CommonUpgradeInfo: null");
                        // A null info becomes onError with code -1 rather than a success carrying
                        // null.
                        callBack.onError(-1,"CommonUpgradeInfo is null");
                    } else {
                        // The field-by-field copy keeps callers on the module's own bean; a field
                        // added to the library's type is not carried over unless it is copied here
                        // too.
                        CommonUpgradeInfo info =  new CommonUpgradeInfo();
                        info.setVersion(commonUpgradeInfo.getVersion());
                        info.setUrl(commonUpgradeInfo.getUrl());
                        info.setForceUpdate(commonUpgradeInfo.getForceUpdate());
                        info.setForceUpdateDesc(commonUpgradeInfo.getForceUpdateDesc());
                        info.setDesc(commonUpgradeInfo.getDesc());
                        info.setNewVersion(commonUpgradeInfo.isNewVersion());
                        callBack.onSuccess(info);
                    }
                }
            });
        } finally {
            executorService.shutdown();
        }
    }
}
