package com.doodlemobile.helper;

import android.os.SystemClock;

/**
 * What the banner, interstitial and video ad objects share: their index among the app's configs
 * and the load gate.
 */
public abstract class BaseAds {

    protected int index;
    /** When the running load started; -1 when none runs. */
    private long loadStartMillis = -1;

    /**
     * True when no load runs, or the running one started more than DoodleConfig.loadTimeoutMillis
     * ago, so a stuck load may be started again.
     */
    public boolean canLoad() {
        // loadTimeoutMillis is 0 unless set, so a running load can be started again after a
        // millisecond. uptimeMillis does not advance in deep sleep.
        return loadStartMillis < 0 || SystemClock.uptimeMillis() - loadStartMillis > DoodleConfig.loadTimeoutMillis;
    }

    protected void loadStarted() {
        loadStartMillis = SystemClock.uptimeMillis();
    }

    /**
     * Must run on success and on failure; otherwise a new load waits for the timeout.
     */
    protected void loadEnded() {
        loadStartMillis = -1;
    }
}
