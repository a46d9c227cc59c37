/*
 * Holds nullable direct-preload limits, a download interval and module names.
 */
package com.netease.cloudmusic.reactnative.bundle.smart.meta

import java.util.ArrayList

data class DirectPreloadInfo(var frequencyInterval: Long?, var frequencyCount: Int?, var downloadInterval: Long?,
                             var moduleList: ArrayList<String>?)
