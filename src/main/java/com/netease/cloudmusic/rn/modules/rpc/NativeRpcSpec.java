/*
 * Declares the JavaScript-callable RPC module contract: a subclass must accept a message in three
 * forms, a JSON string, MessagePack bytes or an already-parsed ReadableMap, each exposed to JS
 * through @ReactMethod.
 */
package com.netease.cloudmusic.rn.modules.rpc;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReactModuleWithSpec;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeRpcSpec extends ReactContextBaseJavaModule implements ReactModuleWithSpec, TurboModule {
  public NativeRpcSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public abstract void dispatchJson(String jsonString);

  @ReactMethod
  public abstract void dispatchMsgPack(byte[] bytes);

  @ReactMethod
  public abstract void dispatch(ReadableMap msg);
}
