/*
 * Holds the outcome of a bridge call as a flag, a code, a message and a JSON result. The two
 * factories build either a success with code 200 and the given result, or an error carrying the
 * caller's code and message.
 */
package com.netease.cloudmusic.core.jsbridge.rpc

import org.json.JSONObject

class JSReturn {

    var isSuccess: Boolean = false
    var code: Int = 0
    var message: String? = null
    var result: JSONObject? = null

    companion object {

        fun configSuccess(obj: JSONObject?): JSReturn {
            return JSReturn().apply {
                result = obj
                isSuccess = true
                code = 200
            }
        }

        fun configError(code: Int, message: String?): JSReturn {
            return JSReturn().apply {
                isSuccess = false
                this.code = code
                this.message = message
            }
        }
    }

}
