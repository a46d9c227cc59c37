/*
 * Mutable settings for one download, read by DownloadManager: target directory and file name,
 * source URL, and optional checks. Only the three constructor values are required. If md5 is left
 * empty, the checksum is skipped. If zipType stays TYPE_NONE, the downloaded file is simply
 * renamed into place.
 */
package com.netease.cloudmusic.reactnative.network

import java.io.File

/**
 * @param destFileDir 解压后文件目录
 * @param destFileName 解压后文件名称
 * @param needUnzip 解压标识
 * @param tempFile 下载的临时文件
 */
class DownloadConfig(destFileDir: String, destFileName: String, url: String) {

    var destFileDir : String = destFileDir
    var destFileName : String = destFileName
    var url : String = url
    var bundleName : String = ""
    var md5 : String = ""
    var zipType : ZipType = ZipType.TYPE_NONE
    var needUnzip : Boolean = false
    var tempFile : File? = null
    var isPatch : Boolean = false
    var bizName: String = ""

    override fun toString(): String {
        return "DownloadConfig(destFileDir='$destFileDir', destFileName='$destFileName', md5='$md5', url='$url', needUnzip=$needUnzip, zipType=$zipType, isPatch=$isPatch, bizName=$bizName)"
    }
}
