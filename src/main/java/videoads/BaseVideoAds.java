package videoads;

import com.doodlemobile.helper.AdEventListener;
import com.doodlemobile.helper.BaseAds;

import ads.AdBidInfo;
import ads.AdNetwork;
import ads.VideoAdsListener;

/**
 * A rewarded video ad object as DoodleLog drives it; runAuction starts its load.
 */
public abstract class BaseVideoAds extends BaseAds {

    protected AdBidInfo bidInfo;
    protected AdEventListener eventListener;

    public abstract void init(AdBidInfo info, int index, AdEventListener listener, VideoAdsListener videoAdsListener);

    public abstract void runAuction();

    public abstract boolean isAdReady();

    public abstract boolean showAd();

    public abstract void destroy();

    protected void onLoadFailed(AdNetwork network, int errorCode) {
        // Ends the load before reporting; no retry follows.
        loadEnded();
        // The listener may be unset, so it is checked.
        if (eventListener != null)
            eventListener.onLoadFailed(network, errorCode);
    }

    /**
     * After the ad is closed the object loads again.
     */
    protected void afterClose() {
        // The finished load ends before runAuction starts the next.
        loadEnded();
        runAuction();
    }
}
