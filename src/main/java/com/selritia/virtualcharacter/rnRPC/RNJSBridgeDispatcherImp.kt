/*
 * Extends the React Native JS bridge dispatcher with the app's own handlers, mapping each
 * "vcharacter."-prefixed module name to a handler class. The base dispatcher's registrations run
 * first through super.initHandler(). Thirteen entries are then written into the inherited
 * mHandlerClassMap. A key equal to one written earlier in the same map would be replaced by the
 * class given here.
 */
package com.selritia.virtualcharacter.rnRPC

import com.netease.cloudmusic.core.rpc.webcontainer.base.IWebContainer
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher
import com.selritia.virtualcharacter.rnRPCModule.BaseModuleHandler
import com.selritia.virtualcharacter.rnRPCModule.ChatNativeModuleHandler
import com.selritia.virtualcharacter.rnRPCModule.DesktopWidgetModuleHandler
import com.selritia.virtualcharacter.rnRPCModule.EventModuleHandler
import com.selritia.virtualcharacter.rnRPCModule.EventTrackModuleHandler
import com.selritia.virtualcharacter.rnRPCModule.LoginModuleHandler
import com.selritia.virtualcharacter.rnRPCModule.PayModuleHandler
import com.selritia.virtualcharacter.rnRPCModule.RouterModuleHandler
import com.selritia.virtualcharacter.rnRPCModule.SessionModuleHandler
import com.selritia.virtualcharacter.rnRPCModule.StorageModuleHandler
import com.selritia.virtualcharacter.rnRPCModule.TestModuleHandler
import com.selritia.virtualcharacter.rnRPCModule.UserModuleHandler
import com.selritia.virtualcharacter.rnRPCModule.VCharMessageHandler

class RNJSBridgeDispatcherImp(container: IWebContainer) : RNJSBridgeDispatcher(container) {
    override fun initHandler() {
        // Calling super first means the entries below are written after any base registrations
        // rather than before them.
        super.initHandler()
        // Keys are module names as the JS side addresses them, and each must be unique. A repeated
        // key keeps only the class assigned last.
        mHandlerClassMap["vcharacter.vcharMessage"] = VCharMessageHandler::class.java
        mHandlerClassMap["vcharacter.testModule"] = TestModuleHandler::class.java
        mHandlerClassMap["vcharacter.loginModule"] = LoginModuleHandler::class.java
        mHandlerClassMap["vcharacter.routerModule"] = RouterModuleHandler::class.java
        mHandlerClassMap["vcharacter.userModule"] = UserModuleHandler::class.java
        mHandlerClassMap["vcharacter.baseModule"] = BaseModuleHandler::class.java
        mHandlerClassMap["vcharacter.eventModule"] = EventModuleHandler::class.java
        mHandlerClassMap["vcharacter.payModule"] = PayModuleHandler::class.java
        mHandlerClassMap["vcharacter.storageModule"] = StorageModuleHandler::class.java
        mHandlerClassMap["vcharacter.eventTrackModule"] = EventTrackModuleHandler::class.java
        mHandlerClassMap["vcharacter.chatNativeModule"] = ChatNativeModuleHandler::class.java
        mHandlerClassMap["vcharacter.desktopWidgetModule"] = DesktopWidgetModuleHandler::class.java
        mHandlerClassMap["vcharacter.sessionModule"] = SessionModuleHandler::class.java
    }
}
