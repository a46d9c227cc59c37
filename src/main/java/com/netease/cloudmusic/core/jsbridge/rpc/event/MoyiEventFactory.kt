/*
 * Holds three event-name constants, for a finished payment, a multi-image pick result and a photo
 * capture result.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.event

class MoyiEventFactory {
    companion object {
        const val EVENT_ON_PAY_FINISH = "onPayFinish"
        const val EVENT_ON_PICK_MULTI_IMAGE_RESULT = "onPickMultiImageResult"
        const val EVENT_ON_TAKE_PICTURE_RESULT = "onTakePictureResult"
    }
}
