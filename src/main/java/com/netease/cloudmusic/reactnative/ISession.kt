/*
 * Declares how an implementation receives the id of its session.
 */
package com.netease.cloudmusic.reactnative

interface ISession {
    fun setSessionId(sessionId: String)
}
