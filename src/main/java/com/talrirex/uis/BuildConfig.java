package com.talrirex.uis;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cp.trins";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "trins";
  public static final int VERSION_CODE = 137;
  public static final String VERSION_NAME = "4.0.2";
}
