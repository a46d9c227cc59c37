/*
 * Lets a caller ask whether something has quit, as a boolean.
 */
package com.netease.cloudmusic.reactnative.utils;

public interface QuitGuard {
    boolean isQuit();
}
