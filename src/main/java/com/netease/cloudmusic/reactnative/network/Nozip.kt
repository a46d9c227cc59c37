/*
 * An IUnzip that extracts nothing and returns the given DownloadResult unchanged.
 */
package com.netease.cloudmusic.reactnative.network

import java.io.File

internal class Nozip : IUnzip {
    override fun unzip(
        zipFile: File,
        config: DownloadConfig,
        result: DownloadResult
    ): DownloadResult {
        return result
    }
}
