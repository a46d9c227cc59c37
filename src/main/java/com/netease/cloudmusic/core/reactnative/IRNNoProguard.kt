package com.netease.cloudmusic.core.reactnative

/**
 * Marks classes whose members are read by name (JSON beans), so they keep their names.
 */
interface IRNNoProguard
