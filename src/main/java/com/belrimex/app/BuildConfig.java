package com.belrimex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belrimex.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingykngbao-tf";
  public static final int VERSION_CODE = 25500;
  public static final String VERSION_NAME = "2.55.0";
}
