/* Stand-in for the Audience Network SDK's RewardedVideoAd (stubs/): a rewarded video that loads a plain blank ad for a bid. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A load with a bid payload calls onAdLoaded, without one onError. show reports
 * onLoggingImpression, onRewardedVideoCompleted and onRewardedVideoClosed in that order, as a
 * viewer who watches to the end; a shown ad is used up. Callbacks are posted on the main looper;
 * destroy ends the ad.
 */
public class RewardedVideoAd implements Ad {

    /**
     * Test hook, a viewer who skips: while true, a shown video is closed before its end, so
     * onRewardedVideoCompleted is not called. Read when the posted show events run, so it may be
     * set before show() or after it, until the main looper runs them.
     */
    public static volatile boolean viewerSkips = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(final RewardedVideoLoadAdConfig config) {
        adListener = config.adListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (config.bid == null || config.bid.isEmpty()) {
                    adListener.onError(RewardedVideoAd.this, new AdError(AdError.NO_FILL, "No fill: no bid for " + placementId));
                    return;
                }
                loaded = true;
                adListener.onAdLoaded(RewardedVideoAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onLoggingImpression(RewardedVideoAd.this);
                if (!viewerSkips) adListener.onRewardedVideoCompleted();
                adListener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /** Load settings, built in a chain: buildLoadAdConfig().withAdListener(..).withBid(..).build(). */
    public class RewardedVideoLoadAdConfig {
        RewardedVideoAdListener adListener;
        String bid;

        public RewardedVideoLoadAdConfig withAdListener(RewardedVideoAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public RewardedVideoLoadAdConfig withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }
}
