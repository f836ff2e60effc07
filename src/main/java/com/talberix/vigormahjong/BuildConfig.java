package com.talberix.vigormahjong;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final boolean LOG_DEBUG = true;

    public static final String APPLICATION_ID = "com.talberix.vigormahjong";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 22;

    public static final String VERSION_NAME = "3.1";

}
