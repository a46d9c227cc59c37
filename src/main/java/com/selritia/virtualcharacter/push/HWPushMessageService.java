/*
 * Overrides the Huawei push callbacks of the inherited push service so that each one only writes a
 * log line. None of the overrides calls super, so the inherited handling of these callbacks does
 * not run.
 */
package com.selritia.virtualcharacter.push;

import com.huawei.hms.push.RemoteMessage;
import com.netease.yunxin.kit.alog.ALog;

public class HWPushMessageService extends com.netease.nimlib.sdk.mixpush.HWPushMessageService {
    private final static String TAG = "HWPushMessageService";

    @Override
    public void onNewToken(String token) {
        ALog.i(TAG, " onNewToken, token=" + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        ALog.i(TAG, " onMessageReceived");
    }


    @Override
    public void onMessageSent(String msgId) {
        ALog.i(TAG, " onMessageSent");
    }

    @Override
    public void onDeletedMessages() {
        ALog.i(TAG, " onDeletedMessages");
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        // The only callback logged at error level; it passes the exception so the stack trace is
        // kept.
        ALog.e(TAG, " onSendError, " + msgId, exception);
    }
}
