/*
 * Loads and shows one AdMob interstitial chosen by its bid info, reporting to an
 * InterstitialAdsListener. create stores the context and starts load; the load callback keeps the
 * ad, attaches the shared full-screen callback and a paid listener, and marks it loaded. show
 * resets the status and displays the ad, and any dismissal or show failure drops it and loads a
 * new one, so the object keeps restocking itself.
 */
package com.doodlemobile.helper.admob;

import com.doodlemobile.helper.DoodleLog;
import com.doodlemobile.helper.InterstitialAdsListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.AdBidInfo;
import ads.AdNetwork;
import ads.AdType;
import ads.VideoAdsListener;
import mediation.BaseInterstitialAds;

/**
 * AdMob interstitial for the config's unit. The impression's revenue comes from the paid event; the
 * show is reported at the config's price. After a close it loads again.
 */
public class AdmobInterstitialAds extends BaseInterstitialAds {

    private InterstitialAd interstitialAd;

    /**
     * One callback shared by every ad this object loads; each loaded ad gets it in onAdLoaded.
     */
    private final FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialShow(AdNetwork.Admob);
                // Reported at the bid's price per thousand, so a price of 90 gives 0.09; the paid
                // event gives the SDK's own value separately.
                interstitialListener.onShowRevenue(AdNetwork.Admob, bidInfo.price / 1000f, null, null, bidInfo.placementId);
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // A shown AdMob interstitial is single-use, so it is dropped before the reload.
            interstitialAd = null;
            if (interstitialListener != null)
                interstitialListener.onInterstitialFinished();
            afterDismissed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError error) {
            DoodleLog.log(DoodleLog.level, "AdmobInterstitialAds", "show failed: " + error.getCode() + " " + error.getMessage());
            // The listener is not told of a failed show; the ad is dropped and the object reloads.
            interstitialAd = null;
            afterDismissed();
        }
    };

    @Override
    public void create(AdBidInfo bidInfo, int placement, VideoAdsListener context, InterstitialAdsListener listener) {
        interstitialListener = listener;
        mediationContext = context;
        this.bidInfo = bidInfo;
        index = placement;
        loadStatus = 0;
        load();
    }

    @Override
    public void load() {
        if (!canLoad())
            return;
        loadStatus = 1;
        loadStarted();
        InterstitialAd.load(mediationContext.getContext(), bidInfo.placementId, DoodleLog.adRequest(AdType.Interstitial),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(contentCallback);
                        // The listener checks here and elsewhere matter because destroy nulls
                        // interstitialListener while SDK callbacks may still arrive.
                        ad.setOnPaidEventListener(value -> {
                            if (interstitialListener != null)
                                interstitialListener.onImpressionRevenue(AdNetwork.Admob, value.getValueMicros() / 1e6f,
                                        null, value.getCurrencyCode(), bidInfo.placementId);
                        });
                        markLoaded();
                        if (interstitialListener != null)
                            interstitialListener.onInterstitialLoaded(index);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loadStatus = 3;
                        loadEnded();
                        if (interstitialListener != null)
                            interstitialListener.onInterstitialFailed(AdNetwork.Admob, error.getCode(), index);
                    }
                });
    }

    @Override
    public boolean isLoaded() {
        // Both are needed: show resets loadStatus, while the field is cleared only on dismissal or
        // show failure.
        return loadStatus == 2 && interstitialAd != null;
    }

    @Override
    public boolean show() {
        if (!isLoaded())
            return false;
        // Back to idle before the show, so isLoaded stays false until a new load succeeds.
        loadStatus = 0;
        interstitialAd.show(mediationContext.getActivity());
        if (interstitialListener != null)
            interstitialListener.afterInterstitialShow();
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        interstitialAd = null;
    }
}
