package com.lanveria.godsdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    @Deprecated
    public final static String APPLICATION_ID = "com.lanveria.godsdk";
    public final static String BUILD_TYPE = "debug";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = 1;
    public final static String VERSION_NAME = "1.0";
    // Fields from build type: debug
    public final static String LIBRARY_PACKAGE_NAME = "com.lanveria.godsdk";
}
