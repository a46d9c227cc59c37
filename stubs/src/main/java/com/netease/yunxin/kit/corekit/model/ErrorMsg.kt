// Stand-in for the maker's UI kit (not served): the error of a failed kit call.
package com.netease.yunxin.kit.corekit.model

data class ErrorMsg(val code: Int, val message: String? = null)
