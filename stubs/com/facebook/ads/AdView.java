/* Stand-in for the Audience Network SDK's AdView (stubs/): a banner view that loads a plain blue ad for a bid. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A load with a bid payload puts a solid blue view of the banner's height in this layout and calls
 * onAdLoaded; without one it calls onError. The impression is logged the first time the loaded
 * banner becomes visible. Callbacks are posted on the main looper; destroy ends the ad.
 */
public class AdView extends RelativeLayout implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean loaded;
    private boolean impressionLogged;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(final AdViewLoadConfig config) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                adListener = config.adListener;
                if (config.bid == null || config.bid.isEmpty()) {
                    adListener.onError(AdView.this, new AdError(AdError.NO_FILL, "No fill: no bid for " + placementId));
                    return;
                }
                removeAllViews();
                int height = (int) (adSize.height * getResources().getDisplayMetrics().density);
                View block = new View(getContext());
                // The banner is a solid colour block; the real AdView renders the ad the bid won.
                block.setBackgroundColor(0xFF1877F2);
                addView(block, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                loaded = true;
                impressionLogged = false;
                adListener.onAdLoaded(AdView.this);
                if (getVisibility() == VISIBLE) logImpression();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == VISIBLE) logImpression();
    }

    private void logImpression() {
        if (!loaded || impressionLogged) return;
        impressionLogged = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onLoggingImpression(AdView.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        removeAllViews();
    }

    /** Load settings, built in a chain: buildLoadAdConfig().withAdListener(..).withBid(..).build(). */
    public class AdViewLoadConfig {
        AdListener adListener;
        String bid;

        public AdViewLoadConfig withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdViewLoadConfig withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
