/*
 * Base for the banner ad objects: DoodleLog makes one per config, sets label to its placement id,
 * calls create, then drives load, isLoaded, show and destroy.
 */
package com.doodlemobile.helper;

import ads.VideoAdsListener;
import mediation.BannerConfig;

/**
 * A banner ad object as DoodleLog drives it. loadStatus: 1 loading, 2 loaded, 3 failed.
 */
public abstract class BaseBannerAds extends BaseAds {

    protected String label;
    protected int loadStatus;
    protected BannerAdsListener bannerListener;

    public abstract void create(BannerConfig bannerRequest, int placement, VideoAdsListener context, BannerAdsListener listener);

    public abstract void load();

    public abstract boolean isLoaded();

    public abstract boolean isShowing();

    public abstract boolean show(boolean flag);

    public abstract void destroy();

    /**
     * Empty unless a subclass overrides it; DoodleLog forwards every pause and resume to each
     * banner.
     */
    public void onPause() {
    }

    public void onResume() {
    }
}
