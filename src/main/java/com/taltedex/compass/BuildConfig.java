package com.taltedex.compass;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taltedex.compass";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 137;
  public static final String VERSION_NAME = "5.4.74";
  public static final int theme = 0;
  public static final boolean APP_NAME_MODIFY = false;
  public static final boolean IS_TEST_URL = false;
  public static final String CHANNEL = "baidu";
}
