package com.netease.cloudmusic.module.reactnative.webview

/**
 * A web page fragment embedded in a React Native page.
 */
interface IReactNativeWebFragment
