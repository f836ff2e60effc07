/*
 * Wraps one AdMob banner for the mediation layer. create builds the view and hands it, still
 * hidden, to the banner view listener, then starts a load. The AdListener turns load results into
 * loadStatus and listener calls, and show toggles visibility once a load has succeeded. Paid
 * events report the SDK's revenue, while each show(true) reports the config's price.
 */
package com.doodlemobile.helper.admob;

import android.view.View;

import com.doodlemobile.helper.BannerAdsListener;
import com.doodlemobile.helper.BaseBannerAds;
import com.doodlemobile.helper.DoodleLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import ads.AdNetwork;
import ads.AdType;
import ads.VideoAdsListener;
import mediation.BannerConfig;

/**
 * AdMob banner: a gms AdView for the config's unit, handed hidden to the banner view listener and
 * shown or hidden by its visibility. Its shows and paid impressions go to the BI.
 */
public class AdmobBannerAds extends BaseBannerAds {

    private AdView adView;
    /**
     * Kept so the paid listener and show can read its placementId and price after create returns.
     */
    private BannerConfig config;

    @Override
    public void create(BannerConfig bannerRequest, int placement, VideoAdsListener context, BannerAdsListener listener) {
        bannerListener = listener;
        index = placement;
        config = bannerRequest;
        adView = new AdView(context.getActivity());
        adView.setAdUnitId(bannerRequest.placementId);
        adView.setAdSize(AdSize.BANNER);
        // GONE until show(true), so a loaded banner takes no space before the app asks for it.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // 2 is the only status isLoaded accepts; the failure path below sets 3 instead.
                loadStatus = 2;
                loadEnded();
                bannerListener.onBannerLoaded(index);
                bannerListener.onBannerHeight(AdSize.BANNER.getHeight());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loadStatus = 3;
                loadEnded();
                DoodleLog.log(DoodleLog.level, "AdmobBannerAds", "banner " + index + " failed: " + error.getCode() + " " + error.getMessage());
                bannerListener.onBannerLoadFailed(index);
            }
        });
        // Micros to currency units: a value of 1,500,000 micros reports 1.5.
        adView.setOnPaidEventListener(value -> DoodleLog.biListener.onAdImpression(AdNetwork.Admob, AdType.Banner,
                value.getValueMicros() / 1e6f, null, value.getCurrencyCode(), config.placementId));
        listener.bannerViewListener.onBannerViewLoaded(bannerRequest.placementId, adView);
        load();
    }

    @Override
    public void load() {
        // After destroy adView is null, so a later load does nothing.
        if (adView == null || !canLoad())
            return;
        loadStatus = 1;
        loadStarted();
        adView.loadAd(DoodleLog.adRequest(AdType.Banner));
    }

    @Override
    public boolean isLoaded() {
        return adView != null && loadStatus == 2;
    }

    @Override
    public boolean isShowing() {
        return adView != null && adView.getVisibility() == View.VISIBLE;
    }

    /**
     * show(false) hides; show(true) shows a loaded banner and reports the show at the config's
     * price.
     */
    @Override
    public boolean show(boolean flag) {
        // Hiding needs only a live view; showing also needs a finished load, so show(true) before
        // onAdLoaded returns false and changes nothing.
        if (adView == null || (flag && !isLoaded()))
            return false;
        adView.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (flag)
            DoodleLog.biListener.onAdShow(AdNetwork.Admob, AdType.Banner, config.price / 1000f, null, null, config.placementId);
        return true;
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
    }

    @Override
    public void destroy() {
        if (adView != null) {
            // Nulling the view turns every later call into a no-op or a false result.
            adView.destroy();
            adView = null;
        }
    }
}
