/* Stand-in for the Facebook Bidding Kit's AuctionListener (stubs/): told the waterfall an auction ends with. */
package com.facebook.biddingkit.auction;

import com.facebook.biddingkit.waterfall.Waterfall;

public interface AuctionListener {

    void onAuctionCompleted(Waterfall waterfall);
}
