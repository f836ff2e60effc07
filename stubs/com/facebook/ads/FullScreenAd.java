/* What the Audience Network SDK stand-ins InterstitialAd and RewardedVideoAd share (stubs/): a full-screen ad that loads a plain blank ad for a bid. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A load with a bid payload calls onAdLoaded, without one onError. show posts the subclass's show
 * events; a shown ad is used up. A loaded ad is invalidated an hour after its load, and by destroy,
 * which ends the ad. Callbacks are posted on the main looper.
 */
abstract class FullScreenAd<L extends AdListener> implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    protected L adListener;
    private boolean loaded;
    private boolean destroyed;
    private long loadedAt;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    void load(final LoadAdConfig<L, ?> config) {
        adListener = config.adListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (config.bid == null || config.bid.isEmpty()) {
                    adListener.onError(FullScreenAd.this, new AdError(AdError.NO_FILL, "No fill: no bid for " + placementId));
                    return;
                }
                loaded = true;
                loadedAt = SystemClock.elapsedRealtime();
                adListener.onAdLoaded(FullScreenAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed || (loaded && SystemClock.elapsedRealtime() - loadedAt >= 60 * 60 * 1000);
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // All show events are reported at once; the real SDK opens a full-screen screen
                // and reports them as the viewer acts.
                showEvents();
            }
        });
        return true;
    }

    /** The events of a shown ad, in their order. */
    abstract void showEvents();

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /** Load settings, built in a chain: buildLoadAdConfig().withAdListener(..).withBid(..).build(). */
    @SuppressWarnings("unchecked")
    static class LoadAdConfig<L, C extends LoadAdConfig<L, C>> {
        L adListener;
        String bid;

        public C withAdListener(L adListener) {
            this.adListener = adListener;
            return (C) this;
        }

        public C withBid(String bid) {
            this.bid = bid;
            return (C) this;
        }

        public C build() {
            return (C) this;
        }
    }
}
