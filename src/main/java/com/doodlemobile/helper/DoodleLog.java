package com.doodlemobile.helper;

import android.os.Bundle;
import android.util.Log;

import com.doodlemobile.doodle_bi.EmptyBiListener;
import com.doodlemobile.helper.admob.AdmobBannerAds;
import com.doodlemobile.helper.admob.AdmobInterstitialAds;
import com.doodlemobile.helper.admob.AdmobVideoAds;
import com.doodlemobile.helper.bidding.BannerFacebookBiddingAds;
import com.doodlemobile.helper.bidding.InterstitialFacebookBiddingAds;
import com.doodlemobile.helper.bidding.VideoFacebookBiddingAds;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

import ads.AdBidInfo;
import ads.AdNetwork;
import ads.AdType;
import ads.AdmobBannerConfig;
import ads.AdsCallback;
import ads.VideoAdsListener;
import mediation.BaseInterstitialAds;
import videoads.BaseVideoAds;

/**
 * The helper library's logger and its ad manager. init makes one ad object per config of the app,
 * in config order (FacebookBidder configs through the bidding classes, the others through AdMob);
 * show and ready calls take the first ready object. The listeners given to the objects turn their
 * events into the app's callbacks and report each show and impression to biListener. Called on the
 * main thread.
 */
public class DoodleLog {

    public static final int DEBUG = Log.DEBUG;
    public static int level = Log.DEBUG;
    public static int logLevel = Log.DEBUG;
    /** Logs below WARN are written only in debug mode. */
    public static boolean debugMode;
    /** Bidders are built in test mode. */
    public static boolean testMode;
    /** Told of each show and impression; DoodleBI.onCreate sets it. */
    public static BiListener biListener = new EmptyBiListener();

    private static final DoodleLog instance = new DoodleLog();
    /**
     * Static, so there is one set of ad objects per process. init destroys and clears them first.
     */
    private static final List<BaseBannerAds> banners = new ArrayList<>();
    private static final List<BaseInterstitialAds> interstitials = new ArrayList<>();
    private static final List<BaseVideoAds> videos = new ArrayList<>();
    private static AdsCallback callback;
    private static VideoAdsListener videoListener;

    public static void log(int priority, String tag, String text) {
        // String.valueOf turns a null text into "null" before it is printed.
        if (debugMode || priority >= Log.WARN)
            Log.println(priority, tag, String.valueOf(text));
    }

    public static DoodleLog getInstance() {
        return instance;
    }

    /**
     * The listener that the video events go to from now on.
     */
    public void setVideoAdsListener(VideoAdsListener listener) {
        // Affects existing video objects too, because their events read this static field each
        // time.
        videoListener = listener;
    }

    /**
     * Replaces any earlier ad objects with new ones for the app's configs and starts their loads.
     */
    public static void init(VideoAdsListener context, AdsCallback adsCallback) {
        // Read here, so DoodleConfig must be set before init. Debug also turns on test mode.
        debugMode = DoodleConfig.debug;
        testMode = DoodleConfig.debug;
        // Destroys the old objects before the callbacks change and new objects are added.
        onDestroy();
        callback = adsCallback;
        videoListener = context;

        BannerAdsListener bannerListener = new BannerAdsListener() {
            @Override
            public void onBannerLoaded(int index) {
                log(level, "DoodleLog", "banner " + index + " loaded");
            }

            @Override
            public void onBannerLoadFailed(int index) {
                log(level, "DoodleLog", "banner " + index + " load failed");
            }

            @Override
            public void onBannerHeight(int dp) {
                // Reads the static callback, so heights go to the callback of the latest init.
                callback.onAdaptiveBannerHeight(dp);
            }
        };
        // Set before any create, so banners have it from their first load.
        bannerListener.bannerViewListener = context;

        AdmobBannerConfig[] bannerConfigs = context.getAdmobBannerConfigs();
        // A null config array means no objects of that type.
        for (int i = 0; bannerConfigs != null && i < bannerConfigs.length; i++) {
            BaseBannerAds ad = bannerConfigs[i].network == AdNetwork.FacebookBidder
                    ? new BannerFacebookBiddingAds() : new AdmobBannerAds();
            ad.label = bannerConfigs[i].placementId;
            banners.add(ad);
            // i is the config's position, and listeners report it back as index.
            ad.create(bannerConfigs[i], i, context, bannerListener);
        }
        AdBidInfo[] interstitialConfigs = context.getInterstitialConfigs();
        for (int i = 0; interstitialConfigs != null && i < interstitialConfigs.length; i++) {
            BaseInterstitialAds ad = interstitialConfigs[i].network == AdNetwork.FacebookBidder
                    ? new InterstitialFacebookBiddingAds() : new AdmobInterstitialAds();
            interstitials.add(ad);
            ad.create(interstitialConfigs[i], i, context, new InterstitialEvents());
        }
        AdBidInfo[] videoConfigs = context.getVideoAdsConfigs();
        for (int i = 0; videoConfigs != null && i < videoConfigs.length; i++) {
            BaseVideoAds ad = videoConfigs[i].network == AdNetwork.FacebookBidder
                    ? new VideoFacebookBiddingAds() : new AdmobVideoAds();
            videos.add(ad);
            ad.init(videoConfigs[i], i, new VideoEvents(), context);
        }
    }

    /**
     * The request an AdMob object loads with: it carries the app's adapter class and extras for
     * the type (none when the app gives no extras).
     */
    public static AdRequest adRequest(AdType type) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // callback is null before init, so calling this before init throws NullPointerException.
        Class adapter = callback.getCustomEventAdapterClass(type);
        Bundle extras = callback.getCustomEventExtrasBundle(type);
        // Extras are added only when both are given. One without the other is ignored.
        if (adapter != null && extras != null)
            builder.addNetworkExtrasBundle(adapter, extras);
        return builder.build();
    }

    /**
     * Shows the first ready banner unless one is showing already; false hides them all.
     */
    public static boolean showBanner(boolean show) {
        if (!show) {
            for (BaseBannerAds ad : banners)
                ad.show(false);
            return true;
        }
        // A banner that is already showing stays, even when an earlier one is ready.
        if (isBannerShowing())
            return true;
        for (BaseBannerAds ad : banners) {
            // The first loaded object in config order wins, so earlier configs take priority.
            if (ad.isLoaded())
                return ad.show(true);
        }
        return false;
    }

    /**
     * The ready checks ask each object that is not loaded to load; its status and the load gate
     * decide whether a load starts.
     */
    public static boolean isBannerReady() {
        boolean ready = false;
        for (BaseBannerAds ad : banners) {
            // There is no early return, so every unloaded object is asked to load.
            if (ad.isLoaded())
                ready = true;
            else
                ad.load();
        }
        return ready;
    }

    public static boolean isBannerShowing() {
        for (BaseBannerAds ad : banners) {
            if (ad.isShowing())
                return true;
        }
        return false;
    }

    public static boolean showInterstitial() {
        for (BaseInterstitialAds ad : interstitials) {
            // Returns the first loaded object's show result. A false there does not try the next
            // object.
            if (ad.isLoaded())
                return ad.show();
        }
        return false;
    }

    public static boolean isInterstitialReady() {
        boolean ready = false;
        for (BaseInterstitialAds ad : interstitials) {
            if (ad.isLoaded())
                ready = true;
            else
                ad.load();
        }
        return ready;
    }

    public static boolean showVideoAds() {
        for (BaseVideoAds ad : videos) {
            if (ad.isAdReady())
                return ad.showAd();
        }
        return false;
    }

    public static boolean isVideoAdsReady() {
        boolean ready = false;
        for (BaseVideoAds ad : videos) {
            if (ad.isAdReady())
                ready = true;
            else
                ad.runAuction();
        }
        return ready;
    }

    public static void onPause() {
        for (BaseBannerAds ad : banners)
            ad.onPause();
    }

    public static void onResume() {
        for (BaseBannerAds ad : banners)
            ad.onResume();
    }

    /**
     * Destroys every ad object; none is left to show.
     */
    public static void onDestroy() {
        for (BaseBannerAds ad : banners)
            ad.destroy();
        for (BaseInterstitialAds ad : interstitials)
            ad.destroy();
        for (BaseVideoAds ad : videos)
            ad.destroy();
        // The lists are cleared after destroying, so show and ready calls find nothing.
        banners.clear();
        interstitials.clear();
        videos.clear();
    }

    /**
     * One interstitial object's events, as the app's callbacks and the BI's records.
     */
    private static class InterstitialEvents implements InterstitialAdsListener {

        @Override
        public void onInterstitialLoaded(int index) {
            callback.onInterstitialAdLoaded();
        }

        @Override
        public void onInterstitialFailed(AdNetwork network, int errorCode, int index) {
            // The index is dropped, so the app cannot tell which config failed.
            callback.onInterstitialAdLoadError(network, errorCode);
        }

        @Override
        public void onInterstitialShow(AdNetwork network) {
            callback.onInterstitialAdShowed(network);
        }

        @Override
        public void onShowRevenue(AdNetwork network, float revenue, String encryptedCpm, String currency, String placementId) {
            biListener.onAdShow(network, AdType.Interstitial, revenue, encryptedCpm, currency, placementId);
        }

        @Override
        public void afterInterstitialShow() {
            log(level, "DoodleLog", "interstitial shown");
        }

        @Override
        public void onInterstitialDisplayed() {
            callback.onFacebookInterstitialDisplayed();
        }

        @Override
        public void onImpressionRevenue(AdNetwork network, float revenue, String encryptedCpm, String currency, String placementId) {
            // The order is Facebook logging, then the BI record, then the eCPM callback. tag,
            // adUnitName and userGroup are always null.
            if (network == AdNetwork.FacebookBidder)
                callback.onFacebookLoggingImpression(network, revenue, null, placementId, null, null);
            biListener.onAdImpression(network, AdType.Interstitial, revenue, encryptedCpm, currency, placementId);
            callback.onInterstitialAdEcpm(network, revenue, null, placementId, null, null);
        }

        @Override
        public void onInterstitialDismissed() {
            callback.onFacebookInterstitialDismissed();
        }

        @Override
        public void onInterstitialFinished() {
            callback.onInterstitialAdClosed();
        }
    }

    /**
     * One video object's events, as the app's callbacks and the BI's records.
     */
    private static class VideoEvents implements AdEventListener {

        @Override
        public void onLoadFailed(AdNetwork network, int errorCode) {
            // Reads the static videoListener, so setVideoAdsListener redirects existing objects.
            videoListener.onVideoAdLoadError(network, errorCode);
        }

        @Override
        public void trackShow(AdNetwork network) {
            videoListener.onVideoAdsShowed(network);
        }

        @Override
        public void trackShowValue(AdNetwork network, float revenue, String encryptedCpm, String currency, String placementId) {
            biListener.onAdShow(network, AdType.Video, revenue, encryptedCpm, currency, placementId);
        }

        @Override
        public void trackImpression(AdNetwork network, float revenue, String encryptedCpm, String currency, String placementId) {
            if (network == AdNetwork.FacebookBidder)
                videoListener.onFacebookVideoLoggingImpression(network, revenue, null, placementId, null, null);
            biListener.onAdImpression(network, AdType.Video, revenue, encryptedCpm, currency, placementId);
            videoListener.onVideoAdsEcpm(network, revenue, null, placementId, null, null);
        }

        @Override
        public void onRewarded() {
            // A reward from any network lands here, not only Facebook's.
            videoListener.onFacebookVideoCompleted();
        }

        @Override
        public void onClosed() {
            // Every network's close lands here.
            videoListener.onFacebookVideoClosed();
        }
    }
}
