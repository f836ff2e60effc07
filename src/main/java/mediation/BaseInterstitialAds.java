package mediation;

import com.doodlemobile.helper.BaseAds;
import com.doodlemobile.helper.InterstitialAdsListener;

import ads.AdBidInfo;
import ads.VideoAdsListener;

/**
 * An interstitial ad object as DoodleLog drives it. loadStatus: 0 idle, 1 loading, 2 loaded, 3
 * failed.
 */
public abstract class BaseInterstitialAds extends BaseAds {

    protected int loadStatus;
    protected AdBidInfo bidInfo;
    protected VideoAdsListener mediationContext;
    protected InterstitialAdsListener interstitialListener;

    public abstract void create(AdBidInfo bidInfo, int placement, VideoAdsListener context, InterstitialAdsListener listener);

    public abstract void load();

    public abstract boolean isLoaded();

    public abstract boolean show();

    /**
     * Status 2 is what subclasses' isLoaded checks.
     */
    protected void markLoaded() {
        loadStatus = 2;
        loadEnded();
    }

    /**
     * After the ad is dismissed the object loads again.
     */
    protected void afterDismissed() {
        // The current load ends before the next one starts.
        loadEnded();
        load();
    }

    /**
     * Stops the events of this object from reaching the app.
     */
    public void destroy() {
        // Only the listener is cleared; subclasses drop their ad.
        interstitialListener = null;
    }
}
