package com.netease.cloudmusic.core.jsbridge.handler;

/**
 * Thread a handler runs on.
 */
public enum ThreadType {
    MAIN, OTHER
}
