package com.solnevik.cn.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.solnevik.cn.core";
  public static final String BUILD_TYPE = "release";
  // Field from the library
  public static final int VERSION_CODE = 113;
  // Field from the library
  public static final String VERSION_NAME = "1.1.3";
}
