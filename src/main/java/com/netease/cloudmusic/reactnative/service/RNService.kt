package com.netease.cloudmusic.reactnative.service

/**
 * Base type of every service kept in RNServiceCenter.
 */
interface RNService
