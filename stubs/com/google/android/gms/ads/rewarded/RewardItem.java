/* Stand-in for the Google Mobile Ads SDK's RewardItem (stubs/): the reward a viewer earned. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
