package com.netease.cloudmusic.reactnative.network

/**
 * How a downloaded bundle file is packed.
 */
enum class ZipType {
    TYPE_NONE, TYPE_ZIP, TYPE_XZ
}
