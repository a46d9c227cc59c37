/*
 * Picks the extractor for a download's ZipType; any type other than zip or xz gets Nozip.
 */
package com.netease.cloudmusic.reactnative.network

internal object UnzipFactory {
    fun getUnzip(zipType: ZipType): IUnzip {
        return when(zipType) {
            ZipType.TYPE_ZIP -> Unzip()
            ZipType.TYPE_XZ -> XZUnzip()
            else -> Nozip()
        }
    }
}
