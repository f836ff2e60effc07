package com.doodlemobile.helper;

/**
 * Settings of the ad layer; set them before DoodleLog.init so they take effect for it.
 */
public class DoodleConfig {

    /** Debug logging, and test mode for the bidders (DoodleLog.debugMode and testMode). */
    public static boolean debug;

    /** How long a load may run before the object may start it again. */
    public static long loadTimeoutMillis;
}
