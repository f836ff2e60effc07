/* Stand-in for the Google Mobile Ads SDK's AdListener (stubs/): an AdView's events; all optional. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
