package com.selritia.virtualcharacter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selritia.virtualcharacter";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "yyb";
  public static final String CHANNEL_NAME = "应用宝";
  public static final String PRODUCT = "vcharacter";
  public static final String FLAVOR = "yyb";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "2.1.1";
  public static final String BUILD_TIME = "2025-07-25 16:18:22";
  public static final String RN_MODULE_NAME = "lofter-virtual-character-app";
  public static final String RN_MODULE_VERSION = "1753431489516";
  public static final String GIT_HASH = "f0cf3ecd";
}
