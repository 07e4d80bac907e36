package com.syrera.channel.sdk.demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ahzjz.bingniao.aligames";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "uc";
  public static final int VERSION_CODE = 17357;
  public static final String VERSION_NAME = "1.3.2";
  public static final String DEMO_APP_SECRET = "test";
}
