package com.quavatro.meelivevideo;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.quavatro.meelivevideo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: release
  public static final String INKE_BUILD_TIME = "202010221935";
  // Fields from default config.
  public static final boolean INKE_ATTENDLIVE_SDK = false;
  public static final boolean INKE_BUJIU_SDK = false;
  public static final boolean INKE_GALAXY_SDK = false;
  public static final boolean INKE_SDK_PLAYER = false;
  public static final boolean INKE_SOLLA_SDK = false;
  public static final boolean INKE_STARSTAR_SDK = false;
  public static final boolean INKE_XIANLAI_SDK = false;
}
