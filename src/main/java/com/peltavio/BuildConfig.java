package com.peltavio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ivws.peltavio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ivws";
  public static final int VERSION_CODE = 38260413;
  public static final String VERSION_NAME = "38.260413";
  public static final String PROVIDER_AUTHORITY = "com.ivws.peltavio.content_providers";
}
