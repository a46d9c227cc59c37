/*
 * Default download service that hands each config to DownloadManager.downloadSync and returns its
 * result unchanged; the class is open so a host can replace download.
 */
package com.netease.cloudmusic.reactnative.dependency

import com.netease.cloudmusic.reactnative.network.DownloadConfig
import com.netease.cloudmusic.reactnative.network.DownloadManager
import com.netease.cloudmusic.reactnative.network.DownloadResult
import com.netease.cloudmusic.reactnative.service.RNDownloadService

open class RNDownloadServiceDefault : RNDownloadService {

    override fun download(downloadConfig: DownloadConfig): DownloadResult{
        return DownloadManager.downloadSync(downloadConfig)
    }

}
