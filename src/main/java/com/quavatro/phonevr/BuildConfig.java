package com.quavatro.phonevr;

public final class BuildConfig {
    public static final String FLAVOR = "PublicEnv";

    public static final int VERSION_CODE = 110;
    public static final String VERSION_NAME = "1.1.0";
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "com.quavatro.phonevr";
    public static final boolean DEBUG = false;

    public static final boolean IS_FOR_SERVER_GUARD = false;
}
