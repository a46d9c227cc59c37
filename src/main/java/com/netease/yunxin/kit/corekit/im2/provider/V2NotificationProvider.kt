/*
 * Exposes the NIM V2 notification service through a singleton. It sends custom notifications and
 * registers or removes notification listeners on one service instance, resolved when the object is
 * first accessed. Send results are reported through a FetchCallback, and listeners are passed
 * straight to the service.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService
import com.netease.nimlib.sdk.v2.notification.params.V2NIMSendCustomNotificationParams
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback

object V2NotificationProvider {

    private val notificationService: V2NIMNotificationService = NIMClient.getService(
        V2NIMNotificationService::class.java
    )

    fun sendCustomNotification(
        conversationId: String?,
        content: String?,
        params: V2NIMSendCustomNotificationParams?,
        callback: FetchCallback<Void>?
    ) {
        notificationService.sendCustomNotification(conversationId, content, params,
            {
                callback?.onSuccess(it)
            },
            {
                // The error is treated as possibly null. In that case the callback receives code
                // -1 and a null description instead of throwing.
                callback?.onError(it?.code ?: -1, it?.desc)
            }
            )
    }

    /**
     * Nullable listeners are accepted and forwarded unchanged, so what happens with null depends
     * on the service.
     */
    fun addNotificationListener(listener: V2NIMNotificationListener?) {
        notificationService.addNotificationListener(listener)
    }

    fun removeNotificationListener(listener: V2NIMNotificationListener?) {
        notificationService.removeNotificationListener(listener)
    }

}
