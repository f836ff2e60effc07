/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (stubs/): load hands back a plain blank ad
 * on the main looper (onAdFailedToLoad, code 1, for an empty ad unit). show plays it on the main
 * looper as a viewer who watches to the end: onAdShowedFullScreenContent, the paid event,
 * onAdDismissedFullScreenContent; an ad shown before fails to show (code 1). The paid event
 * comes only after a test or the example has called the static setPaidValueMicros(v), v > 0 (USD).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class InterstitialAd {

    private static long paidValueMicros;

    private FullScreenContentCallback callback = new FullScreenContentCallback() { };
    private OnPaidEventListener paidListener;
    private boolean shown;

    public static void setPaidValueMicros(long micros) {
        paidValueMicros = micros;
    }

    /**
     * Context and request are ignored and nothing is fetched, unlike the real SDK's network load.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty())
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit ID"));
            else
                loadCallback.onAdLoaded(new InterstitialAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /**
     * The activity is ignored here; the real SDK presents the ad over it.
     */
    public void show(Activity activity) {
        boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (again) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
                return;
            }
            callback.onAdShowedFullScreenContent();
            if (paidListener != null && paidValueMicros > 0)
                paidListener.onPaidEvent(new AdValue(paidValueMicros, "USD"));
            callback.onAdDismissedFullScreenContent();
        });
    }
}
