package com.doodlemobile.helper;

import android.os.SystemClock;

import ads.VideoAdsListener;
import mediation.BannerConfig;

/**
 * A banner ad object as DoodleLog drives it. loadStatus: 1 loading, 2 loaded, 3 failed.
 */
public abstract class BaseBannerAds {

    protected int index;
    protected String label;
    protected int loadStatus;
    protected BannerAdsListener bannerListener;
    /** When the running load started; -1 when none runs. */
    private long loadStartMillis = -1;

    public abstract void create(BannerConfig bannerRequest, int placement, VideoAdsListener context, BannerAdsListener listener);

    public abstract void load();

    public abstract boolean isLoaded();

    public abstract boolean isShowing();

    public abstract boolean show(boolean flag);

    public abstract void destroy();

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * True when no load runs, or the running one started more than DoodleConfig.loadTimeoutMillis
     * ago, so a stuck load may be started again.
     */
    public boolean canLoad() {
        return loadStartMillis < 0 || SystemClock.uptimeMillis() - loadStartMillis > DoodleConfig.loadTimeoutMillis;
    }

    protected void loadStarted() {
        loadStartMillis = SystemClock.uptimeMillis();
    }

    protected void loadEnded() {
        loadStartMillis = -1;
    }
}
