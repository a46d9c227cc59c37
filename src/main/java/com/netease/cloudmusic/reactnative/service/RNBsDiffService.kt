/*
 * Service contract for applying a binary patch to an old file and writing the patched file to
 * outFilePath.
 */
package com.netease.cloudmusic.reactnative.service

interface RNBsDiffService : RNService {

    /**
     * 返回 新文件保存的 路径
     */
    fun applyPatch(oldFilePath: String, patchFilePath: String, outFilePath: String): String
}
