/* Stand-in for the Audience Network SDK's AdListener (stubs/): the callbacks of a banner load and its impression. */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
