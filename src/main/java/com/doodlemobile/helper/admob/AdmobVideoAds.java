/*
 * Loads and shows one AdMob rewarded ad for a bid slot. init stores the listeners and calls
 * runAuction, which loads directly. The load callback keeps the ad, attaches the shared
 * full-screen callback and a paid listener, and reports readiness. showAd hands the ad over once,
 * and every close or show failure reloads through afterClose.
 */
package com.doodlemobile.helper.admob;

import com.doodlemobile.helper.AdEventListener;
import com.doodlemobile.helper.DoodleLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.AdBidInfo;
import ads.AdNetwork;
import ads.AdType;
import ads.VideoAdsListener;
import videoads.BaseVideoAds;

/**
 * AdMob rewarded video for the config's unit; runAuction loads it (AdMob has no auction here). A
 * close without the reward is a skip. After a close it loads again.
 */
public class AdmobVideoAds extends BaseVideoAds {

    private RewardedAd rewardedAd;
    private VideoAdsListener adsCallback;
    /**
     * Set true at each show and cleared by the reward callback; read when the ad closes to choose
     * between skip and close.
     */
    private boolean skipped;

    private final FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            eventListener.trackShow(AdNetwork.Admob);
            // The show value is the bid price per thousand, so 90 gives 0.09.
            eventListener.trackShowValue(AdNetwork.Admob, bidInfo.price / 1000f, null, null, bidInfo.placementId);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            if (skipped)
                adsCallback.onVideoAdsSkipped(AdNetwork.Admob);
            else
                adsCallback.onVideoAdsClosed(AdNetwork.Admob);
            afterClose();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError error) {
            DoodleLog.log(DoodleLog.logLevel, "AdmobVideoAds", "show failed: " + error.getCode() + " " + error.getMessage());
            // The failure goes to the ads callback, then the object reloads as it does after a
            // close.
            adsCallback.onVideoAdsShowedFailed(AdNetwork.Admob);
            afterClose();
        }
    };

    @Override
    public void init(AdBidInfo info, int index, AdEventListener listener, VideoAdsListener videoAdsListener) {
        eventListener = listener;
        adsCallback = videoAdsListener;
        bidInfo = info;
        this.index = index;
        runAuction();
    }

    @Override
    public void runAuction() {
        if (!canLoad())
            return;
        loadStarted();
        RewardedAd.load(adsCallback.getContext(), bidInfo.placementId, DoodleLog.adRequest(AdType.Video),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        loadEnded();
                        rewardedAd = ad;
                        ad.setFullScreenContentCallback(contentCallback);
                        ad.setOnPaidEventListener(value -> eventListener.trackImpression(AdNetwork.Admob,
                                value.getValueMicros() / 1e6f, null, value.getCurrencyCode(), bidInfo.placementId));
                        adsCallback.onVideoAdsReady(AdNetwork.Admob);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // The base onLoadFailed ends the load and tells eventListener; no reload
                        // is started here.
                        onLoadFailed(AdNetwork.Admob, error.getCode());
                    }
                });
    }

    @Override
    public boolean isAdReady() {
        // showAd clears the field, so this turns false at the show, not at the close.
        return rewardedAd != null;
    }

    /**
     * The reward clears skipped, so a close before it reports a skip.
     */
    @Override
    public boolean showAd() {
        if (rewardedAd == null)
            return false;
        RewardedAd ad = rewardedAd;
        // Cleared before showing, so a second showAd during playback returns false and a used ad
        // is never shown twice.
        rewardedAd = null;
        skipped = true;
        adsCallback.onVideoShowStart(AdNetwork.Admob);
        // If the reward arrives before the close, the close reports onVideoAdsClosed; otherwise it
        // reports onVideoAdsSkipped.
        ad.show(adsCallback.getActivity(), reward -> skipped = false);
        return true;
    }

    @Override
    public void destroy() {
        // Only the stored ad is dropped; the listeners stay set.
        rewardedAd = null;
    }
}
