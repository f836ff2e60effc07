package com.doodlemobile.helper;

import mediation.BannerViewListener;

/**
 * Told of a banner object's loads; bannerViewListener takes the banner views to place them.
 */
public abstract class BannerAdsListener {

    /**
     * DoodleLog.init sets this to the app's listener before any banner object is created.
     */
    public BannerViewListener bannerViewListener;

    public abstract void onBannerLoaded(int index);

    public abstract void onBannerLoadFailed(int index);

    /** The loaded banner's height in dp. */
    public abstract void onBannerHeight(int dp);
}
