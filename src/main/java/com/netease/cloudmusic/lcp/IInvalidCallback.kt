/*
 * Declares a single no-argument notice that something became invalid.
 */
package com.netease.cloudmusic.lcp

interface IInvalidCallback {
    fun onInvalid()
}
