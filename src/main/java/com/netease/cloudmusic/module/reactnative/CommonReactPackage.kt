/*
 * Registers two shared native modules, a context module and a cache module, with React Native for
 * any host that adds this package. It adds no view managers. Each call to createNativeModules
 * builds new instances bound to the given context.
 */
package com.netease.cloudmusic.module.reactnative

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.netease.cloudmusic.module.reactnative.commonmodules.CommonCacheModule
import com.netease.cloudmusic.module.reactnative.commonmodules.CommonContextModule

/**
 * 通用RN package, 此类中cover所有内部、外部都需要的通用module.
 * 如果只有某些业务场景需要的module，需要另外单独注册.
 */
class CommonReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule?> {
        return mutableListOf(
            CommonContextModule(reactContext),
            CommonCacheModule(reactContext)
        )
    }

    /**
     * An empty list means this package contributes no native UI components.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View?, ReactShadowNode<*>?>?> {
        return mutableListOf()
    }
}
