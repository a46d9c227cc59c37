/*
 * Supplies a TurboModule manager delegate whose native half lives in the rtn_common_turbo_module
 * library, plus a Builder that makes React Native create this delegate instead of the base one.
 * maybeLoadOtherSoLibraries loads that library once so the native methods can resolve.
 */
package com.netease.cloudmusic.rn.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.nativeloader.NativeLoader;

import java.util.List;

public class CommonTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {

  /**
   * Static so the library is loaded once per process even when several delegates are built;
   * volatile so other threads see the flag once it is set.
   */
  private static volatile boolean sIsSoLibraryLoaded;

  protected CommonTurboModuleManagerDelegate(ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
    super(reactApplicationContext, packages);
  }

  @Override
  protected native HybridData initHybrid();

  native boolean canCreateTurboModule(String moduleName);

  @Override
  protected synchronized void maybeLoadOtherSoLibraries() {
    if (!sIsSoLibraryLoaded) {
      // 如果你自己的 App 需要加载其他的 so 库，请在这里加载
      NativeLoader.loadLibrary("rtn_common_turbo_module");
      sIsSoLibraryLoaded = true;
    }
  }

  public static class Builder extends ReactPackageTurboModuleManagerDelegate.Builder {

    @Override
    protected CommonTurboModuleManagerDelegate build(
      ReactApplicationContext context, List<ReactPackage> packages) {
        return new CommonTurboModuleManagerDelegate(context, packages);
    }
  }
}
