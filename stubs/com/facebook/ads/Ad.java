/* Stand-in for the Audience Network SDK's Ad (stubs/): the type every ad callback names its ad by. */
package com.facebook.ads;

/**
 * Implemented by AdView, InterstitialAd and RewardedVideoAd.
 */
public interface Ad {
}
