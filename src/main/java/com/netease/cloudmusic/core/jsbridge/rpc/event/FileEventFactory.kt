/*
 * Holds constants only: one event name for image file results and four status strings, with no
 * methods that build messages.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.event

class FileEventFactory {
    companion object {
        const val EVENT_ON_FILE_IMAGE_RESULT = "onFileImageResult"

        const val STATUS_SUCCESS = "success"
        const val STATUS_PROCESSING = "processing"
        const val STATUS_CANCEL = "cancel"
        const val STATUS_FAILED = "failed"
    }
}
