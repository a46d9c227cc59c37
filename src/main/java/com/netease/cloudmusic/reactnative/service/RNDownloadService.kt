/*
 * Service contract for a download described by DownloadConfig; the signature allows a null
 * DownloadResult.
 */
package com.netease.cloudmusic.reactnative.service

import com.netease.cloudmusic.reactnative.network.DownloadConfig
import com.netease.cloudmusic.reactnative.network.DownloadResult

interface RNDownloadService : RNService {
    fun download(downloadConfig: DownloadConfig): DownloadResult?
}
