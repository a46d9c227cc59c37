/*
 * Applies a binary patch through the native patcher library, which the first constructed instance
 * loads via ReLinker; applyPatch returns newFile's path on success and null when the native call
 * reports failure.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

public class BsdiffPatcher {
  private static boolean isInitSo;

  public BsdiffPatcher(Context context) {
    if (!isInitSo) {
      isInitSo = true;
      ReLinker.loadLibrary(context, "patcher");
    }
  }

  public String applyPatch(String oldFile, String patchFile, String newFile) {
    if (nativeApplyPatch(oldFile, patchFile, newFile)) {
      return newFile;
    } else {
      return null;
    }
  }

  private native boolean nativeApplyPatch(
      String oldFile,
      String patchFile,
      String newFile);
}
