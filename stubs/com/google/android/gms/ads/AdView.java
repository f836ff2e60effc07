/*
 * Stand-in for the Google Mobile Ads SDK's AdView (stubs/): a banner view that loadAd fills with a
 * plain amber block the size of its AdSize. On the main looper: onAdLoaded (onAdFailedToLoad,
 * code 1, for an empty ad unit); then, once the loaded ad is VISIBLE, the paid event. It comes
 * only after a test or the example has called the static setPaidValueMicros(v), v > 0 (USD).
 * destroy() ends the ad: nothing more is reported. There is no refresh, so pause/resume hold
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private static long paidValueMicros;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener = new AdListener() { };
    private OnPaidEventListener paidListener;
    private boolean loaded, seen, destroyed;

    public AdView(Context context) {
        super(context);
    }

    public static void setPaidValueMicros(long micros) {
        paidValueMicros = micros;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            if (destroyed)
                return;
            // An unset ad unit gives onAdFailedToLoad here, while the real AdView throws
            // IllegalStateException if the ad unit or size is unset.
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit ID"));
                return;
            }
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            View block = new View(getContext());
            block.setBackgroundColor(0xFFF4B400);
            addView(block, new LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
            loaded = true;
            seen = false;
            listener.onAdLoaded();
            impress();
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        impress();
    }

    private void impress() {
        if (!loaded || seen || destroyed || getVisibility() != VISIBLE)
            return;
        seen = true;
        main.post(() -> {
            if (destroyed)
                return;
            if (paidListener != null && paidValueMicros > 0)
                paidListener.onPaidEvent(new AdValue(paidValueMicros, "USD"));
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
