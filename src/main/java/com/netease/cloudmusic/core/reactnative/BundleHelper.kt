/*
 * Declares how files are read from an unpacked React Native bundle, addressed by a module name and
 * a path inside that module.
 */
package com.netease.cloudmusic.core.reactnative

import org.json.JSONObject

/**
 * rn解压之后的文件的读取工具
 */
interface BundleHelper {

    fun getConfig(moduleName: String, relativePath: String): JSONObject

    //相对路径,相对于moduleName
    fun readFile(moduleName: String, relativePath: String): String?
}
