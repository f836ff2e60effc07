package mediation;

import android.os.SystemClock;

import com.doodlemobile.helper.DoodleConfig;
import com.doodlemobile.helper.InterstitialAdsListener;

import ads.AdBidInfo;
import ads.VideoAdsListener;

/**
 * An interstitial ad object as DoodleLog drives it. loadStatus: 0 idle, 1 loading, 2 loaded, 3
 * failed.
 */
public abstract class BaseInterstitialAds {

    protected int index;
    protected int loadStatus;
    protected AdBidInfo bidInfo;
    protected VideoAdsListener mediationContext;
    protected InterstitialAdsListener interstitialListener;
    /** When the running load started; -1 when none runs. */
    private long loadStartMillis = -1;

    public abstract void create(AdBidInfo ps, int k, VideoAdsListener context, InterstitialAdsListener listener);

    public abstract void load();

    public abstract boolean isLoaded();

    public abstract boolean show();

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

    protected void markLoaded() {
        loadStatus = 2;
        loadEnded();
    }

    /**
     * After the ad is dismissed the object loads again.
     */
    protected void afterDismissed() {
        loadEnded();
        load();
    }

    /**
     * Stops the events of this object from reaching the app.
     */
    public void destroy() {
        interstitialListener = null;
    }
}
