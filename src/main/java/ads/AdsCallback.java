package ads;

import android.os.Bundle;

/**
 * The app's side of the interstitial and banner paths: what goes into each AdMob request, and the
 * callbacks DoodleLog turns ad events into. The Amazon callbacks have no path that calls them.
 */
public interface AdsCallback {

    /**
     * DoodleLog's banner listener calls this with each banner height it is told.
     */
    void onAdaptiveBannerHeight(int dp);

    String getApsAppKey();

    /** The adapter class whose extras an AdMob request of this type carries. */
    Class getCustomEventAdapterClass(AdType type);

    /** Those extras; may be null. */
    Bundle getCustomEventExtrasBundle(AdType type);

    void onInterstitialAdLoaded();

    void onInterstitialAdLoadError(AdNetwork adNetwork, int errorCode);

    void onInterstitialAdShowed(AdNetwork adNetwork);

    void onInterstitialAdClosed();

    /** eCPM: the impression's revenue in dollars. */
    void onInterstitialAdEcpm(AdNetwork adNetwork, float eCPM, String tag, String adUnit, String adUnitName, String userGroup);

    /**
     * Called only for FacebookBidder impressions, before the BI record and onInterstitialAdEcpm.
     */
    void onFacebookLoggingImpression(AdNetwork adNetwork, float eCPM, String tag, String adUnit, String adUnitName, String userGroup);

    void onFacebookInterstitialDisplayed();

    void onFacebookInterstitialDismissed();

    void onShowAmazonInterstitial(float eCPM, float price);
}
