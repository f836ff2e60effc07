/*
 * Serves a banner for a gms mediation request. The constructor keeps the configuration and load
 * callback, and loadAd builds and loads an AdView. The outcome goes back through the callback; on
 * success it passes this loader so the SDK can take the view from getView.
 */
package mediation;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

/**
 * Loads DDCustomEvent's banner: a gms AdView for the ad unit that the server parameters hold under
 * AD_UNIT_KEY, then tells the load callback.
 */
public class BannerAdLoader implements MediationBannerAd {

    /** The server parameter that holds the ad unit id. */
    public static final String AD_UNIT_KEY = "parameter";

    private final MediationBannerAdConfiguration configuration;
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;
    private AdView adView;

    public BannerAdLoader(MediationBannerAdConfiguration configuration,
                          MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback) {
        this.configuration = configuration;
        this.loadCallback = loadCallback;
    }

    public void loadAd() {
        adView = new AdView(configuration.getContext());
        // The unit id comes from the server parameters and the size from the request, so one
        // loader serves any banner size asked for.
        adView.setAdUnitId(configuration.getServerParameters().getString(AD_UNIT_KEY));
        adView.setAdSize(configuration.getAdSize());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadCallback.onSuccess(BannerAdLoader.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loadCallback.onFailure(error);
            }
        });
        // A plain request is used here, not DoodleLog.adRequest.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public View getView() {
        // Null until loadAd has run.
        return adView;
    }
}
