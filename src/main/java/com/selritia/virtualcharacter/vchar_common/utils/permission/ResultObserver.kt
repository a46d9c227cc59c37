/*
 * A callback that receives one ResultInfo; as a fun interface it accepts a lambda.
 */
package com.selritia.virtualcharacter.vchar_common.utils.permission

fun interface ResultObserver<T>{
    fun onResult(result: ResultInfo<T>)
}
