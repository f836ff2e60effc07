/* Stand-in for the Facebook Bidding Kit's FacebookAdBidFormat (stubs/): the ad format a bid is asked for. */
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    BANNER_HEIGHT_50,
    INTERSTITIAL,
    REWARDED_VIDEO
}
