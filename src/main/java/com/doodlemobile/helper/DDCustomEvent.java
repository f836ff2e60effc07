/*
 * Acts as a Google Mobile Ads mediation adapter in which only banner loading does any work.
 * initialize reports success at once and does no setup of its own. Each banner request is handed
 * to a new BannerAdLoader, built from that request's configuration and load callback, which
 * carries out the load. The adapter keeps only the latest loader, and onDestroy tears down that
 * loader's view.
 */
package com.doodlemobile.helper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.List;

import mediation.BannerAdLoader;

public class DDCustomEvent extends Adapter implements MediationAdapter{
    public static final String DEGREE_OF_AWESOMENESS = "DegreeOfAwesomeness";
    public static final double SAMPLE_SDK_IMAGE_SCALE = 1.0;

    private BannerAdLoader bannerAdLoader;


    @Override
    public VersionInfo getSDKVersionInfo() {
        // Both the SDK version and the adapter version are reported as 0.0.0.
        return new VersionInfo(0,0,0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        return new VersionInfo(0,0,0);
    }

    /**
     * The context and the mediation configuration list are not read; success is signalled on the
     * callback straight away.
     */
    @Override
    public void initialize(
            Context context,
            InitializationCompleteCallback initializationCompleteCallback,
            List<MediationConfiguration> list) {

        Log.i("DDCustomEvent"," DDCustomEvent initialize");
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public void loadBannerAd(
            MediationBannerAdConfiguration mediationBannerAdConfiguration,
            MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {

        Log.i("DDCustomEvent"," DDCustomEvent load bannerAd");

        // Each banner load replaces the stored loader, so onDestroy only reaches the view of the
        // most recent banner. A view from an earlier load is no longer referenced here.
        bannerAdLoader = new BannerAdLoader(mediationBannerAdConfiguration,
                mediationAdLoadCallback);
        // The loader gets the load callback, so it must report the result; this method returns
        // before that happens.
        bannerAdLoader.loadAd();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void loadNativeAd(
            MediationNativeAdConfiguration mediationNativeAdConfiguration,
            MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
                    mediationAdLoadCallback) {

    }

    /**
     * Casts the loader's view to AdView and destroys it; with no banner ever loaded there is
     * nothing to destroy.
     */
    @Override
    public void onDestroy() {

        Log.i("DDCustomEvent"," 1111111111111 initialize");

        if (bannerAdLoader != null)
            ((AdView) bannerAdLoader.getView()).destroy();
    }

    @Override
    public void loadInterstitialAd(MediationInterstitialAdConfiguration configuration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration configuration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
    }
}
