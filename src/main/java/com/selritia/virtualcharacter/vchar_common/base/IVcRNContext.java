/*
 * Exposes a React Native screen's context, event bus manager, host and route, and registers
 * listeners for activity results and new intents.
 */
package com.selritia.virtualcharacter.vchar_common.base;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactContext;
import com.netease.cloudmusic.reactnative.RNHost;
import com.selritia.virtualcharacter.vchar_common.event.RNEventBusManager;

public interface IVcRNContext {
    ReactContext getReactContext();

    RNEventBusManager getEventBusManager();

    RNHost getRNHost();

    String getRNRoute();

    void registerActivityEventListener(ActivityEventListener listener);
}
