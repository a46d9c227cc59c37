package com.netease.cloudmusic.core.jsbridge.handler;

/**
 * Marks handlers that run on the calling thread instead of the main thread.
 */
public interface IOtherThreadHandler {
}
