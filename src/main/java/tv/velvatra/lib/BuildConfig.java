package tv.velvatra.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.velvatra.lib";
  public static final String BUILD_TYPE = "release";
  public static final String VELVATRA_BASE_URL = "https://backend.example/";
  public static final String VELVATRA_CUSTOM_TOKEN_URL = "https://functions.example/api/customToken";
  public static final String VELVATRA_SDK_VERSION = "1.4.82";
}
