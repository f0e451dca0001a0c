package com.zalrobex.weplansdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalrobex.weplansdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "corePro";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "1.2.9.1";
  // Fields from build type: release
  public static final String API_URL = "https://api.sdk-service.example/0.3/";
  public static final boolean DEBUG_FEATURES_ENABLED = false;
}
