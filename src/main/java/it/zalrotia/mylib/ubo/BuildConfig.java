package it.zalrotia.mylib.ubo;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.zalrotia.mylib.ubo";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.110.1";
  public static final int VERSION_CODE = 46;
}
