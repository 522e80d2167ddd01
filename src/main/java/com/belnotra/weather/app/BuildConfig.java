package com.belnotra.weather.app;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belnotra.weather.wkmg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wkmg";
  public static final int VERSION_CODE = 394;
  public static final String VERSION_NAME = "6.9";
  public static final String CARTERRO_BUILD_TYPE = "test";
  public static final boolean APP_MESSAGES_ENABLED = false;
}
