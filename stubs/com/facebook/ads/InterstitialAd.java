/* Stand-in for the Audience Network SDK's InterstitialAd (stubs/): a full-screen ad that loads a plain blank ad for a bid. */
package com.facebook.ads;

import android.content.Context;

/**
 * Loads as FullScreenAd does. show reports onInterstitialDisplayed, onLoggingImpression and
 * onInterstitialDismissed in that order.
 */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        // The context goes unused here, unlike in the real SDK.
        super(placementId);
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(config);
    }

    @Override
    void showEvents() {
        adListener.onInterstitialDisplayed(this);
        adListener.onLoggingImpression(this);
        adListener.onInterstitialDismissed(this);
    }

    public class InterstitialLoadAdConfig extends LoadAdConfig<InterstitialAdListener, InterstitialLoadAdConfig> {
    }
}
