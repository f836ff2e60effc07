/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds (stubs/): initialize reports, on the main
 * looper, the one adapter this stand-in has (AdMobAdapter) as ready, with the time it took.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = SystemClock.uptimeMillis();
        new Handler(Looper.getMainLooper()).post(() -> {
            AdapterStatus status = new AdapterStatus("Ready", (int) (SystemClock.uptimeMillis() - start));
            listener.onInitializationComplete(() -> Collections.singletonMap(AdMobAdapter.class.getName(), status));
        });
    }
}
