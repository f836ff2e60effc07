/* Stand-in for the Audience Network SDK's RewardedVideoAdListener (stubs/): load callbacks plus completion and close. */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
