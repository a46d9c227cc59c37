// Stand-in for the maker's UI kit (not served): the outcome of a suspending kit call.
package com.netease.yunxin.kit.corekit.model

data class ResultInfo<T>(val value: T? = null, val success: Boolean = true, val msg: ErrorMsg? = null)
