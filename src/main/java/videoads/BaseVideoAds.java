package videoads;

import android.os.SystemClock;

import com.doodlemobile.helper.AdEventListener;
import com.doodlemobile.helper.DoodleConfig;

import ads.AdBidInfo;
import ads.AdNetwork;
import ads.VideoAdsListener;

/**
 * A rewarded video ad object as DoodleLog drives it; runAuction starts its load.
 */
public abstract class BaseVideoAds {

    protected int index;
    protected AdBidInfo bidInfo;
    protected AdEventListener eventListener;
    /** When the running load started; -1 when none runs. */
    private long loadStartMillis = -1;

    public abstract void init(AdBidInfo info, int index, AdEventListener listener, VideoAdsListener videoAdsListener);

    public abstract void runAuction();

    public abstract boolean isAdReady();

    public abstract boolean showAd();

    public abstract void destroy();

    /**
     * True when no load runs, or the running one started more than DoodleConfig.loadTimeoutMillis
     * ago, so a stuck load may be started again.
     */
    public boolean canLoad() {
        return loadStartMillis < 0 || SystemClock.uptimeMillis() - loadStartMillis > DoodleConfig.loadTimeoutMillis;
    }

    protected void loadStarted() {
        loadStartMillis = SystemClock.uptimeMillis();
    }

    protected void loadEnded() {
        loadStartMillis = -1;
    }

    protected void onLoadFailed(AdNetwork network, int errorCode) {
        loadEnded();
        if (eventListener != null)
            eventListener.onLoadFailed(network, errorCode);
    }

    /**
     * After the ad is closed the object loads again.
     */
    protected void afterClose() {
        loadEnded();
        runAuction();
    }
}
