package com.velsarex.VelsaRexSDK;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.velsarex.VelsaRexSDK";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "base";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.24.1.1";
  public static final String BUILD_DATE = "2/16/16 10:59:10 AM";
}
