package com.netease.cloudmusic.jscruntime

class JSCExecutor {
    /**
     * Zero until setJSCId stores the id; init returns an id but does not store it here.
     */
    var jscId = 0L

    fun setJSCId(jscId_: Long) {
        jscId = jscId_
    }

    fun getJSCId(): Long{
        return jscId
    }

    /**
     * jsc id
     * @param obj
     * @return c++ jsc id
     */
    external fun init(obj: JavaToJSBridge): Long

    external fun isCreated(jscId: Long): Boolean

    /**
     * 执行js
     * @param jsBuffer js脚本
     * @param jscId jsc id
     */
    external fun eval(jsBuffer: String?, jscId: Long): Boolean

    external fun release(jscId: Long): Boolean

    companion object {
        /**
         * Loads the native executor library when the companion is initialised, ahead of any
         * external call.
         */
        init {
            System.loadLibrary("cm_jsexecutor")
        }
    }
}
