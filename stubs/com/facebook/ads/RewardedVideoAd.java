/* Stand-in for the Audience Network SDK's RewardedVideoAd (stubs/): a rewarded video that loads a plain blank ad for a bid. */
package com.facebook.ads;

import android.content.Context;

/**
 * Loads as FullScreenAd does. show reports onLoggingImpression, onRewardedVideoCompleted and
 * onRewardedVideoClosed in that order, as a viewer who watches to the end.
 */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    /**
     * Test hook, a viewer who skips: while true, a shown video is closed before its end, so
     * onRewardedVideoCompleted is not called. Read when the posted show events run, so it may be
     * set before show() or after it, until the main looper runs them.
     */
    public static volatile boolean viewerSkips = false;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load(config);
    }

    @Override
    void showEvents() {
        adListener.onLoggingImpression(this);
        if (!viewerSkips) adListener.onRewardedVideoCompleted();
        adListener.onRewardedVideoClosed();
    }

    public class RewardedVideoLoadAdConfig extends LoadAdConfig<RewardedVideoAdListener, RewardedVideoLoadAdConfig> {
    }
}
