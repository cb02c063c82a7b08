package com.zalratec.hailiangxs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.app.reader.ppxs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ppxsLocal";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
  public static final String PRODUCT_FLAVOR_PREFIX = "ppxs";
  public static final String ENVIRONMENT = "local";
  public static final boolean LOG_ENABLED = true;
}
