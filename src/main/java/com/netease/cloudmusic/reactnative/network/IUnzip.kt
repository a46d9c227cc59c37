/*
 * Extracts a downloaded archive as its DownloadConfig describes and returns the updated
 * DownloadResult.
 */
package com.netease.cloudmusic.reactnative.network

import java.io.File

interface IUnzip {

    fun unzip(zipFile: File, config : DownloadConfig,  result:DownloadResult):DownloadResult
}
