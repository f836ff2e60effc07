package ads;

import android.app.Activity;
import android.content.Context;

import mediation.BannerViewListener;

/**
 * The app's side of the ad objects: context, activity and configs, and the rewarded video
 * callbacks. The Amazon callback has no path that calls it.
 */
public interface VideoAdsListener extends BannerViewListener {

    Context getContext();

    Activity getActivity();

    /**
     * Null means no objects of this type. DoodleLog builds one object per entry, and earlier
     * entries are shown first.
     */
    AdmobBannerConfig[] getAdmobBannerConfigs();

    AdBidInfo[] getInterstitialConfigs();

    AdBidInfo[] getVideoAdsConfigs();

    void onVideoAdsReady(AdNetwork network);

    void onVideoAdLoadError(AdNetwork adNetwork, int errorCode);

    void onVideoShowStart(AdNetwork network);

    void onVideoAdsShowed(AdNetwork network);

    void onVideoAdsShowedFailed(AdNetwork network);

    /** Closed after the reward. */
    void onVideoAdsClosed(AdNetwork network);

    /** Closed without the reward. */
    void onVideoAdsSkipped(AdNetwork network);

    /** eCPM: the impression's revenue in dollars. */
    void onVideoAdsEcpm(AdNetwork adNetwork, float eCPM, String tag, String adUnit, String adUnitName, String userGroup);

    /**
     * Called only for FacebookBidder impressions, before the BI record and onVideoAdsEcpm.
     */
    void onFacebookVideoLoggingImpression(AdNetwork adNetwork, float eCPM, String tag, String adUnit, String adUnitName, String userGroup);

    /**
     * DoodleLog calls this on a reward from any network, not only Facebook.
     */
    void onFacebookVideoCompleted();

    /**
     * DoodleLog calls this when a video of any network closes.
     */
    void onFacebookVideoClosed();

    void onShowAmazonVideo(float eCPM, float price);
}
