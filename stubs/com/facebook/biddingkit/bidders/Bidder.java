/* Stand-in for the Facebook Bidding Kit's Bidder (stubs/): a source of bids that an auction asks. */
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.Bid;

public interface Bidder {

    /** The bid for this request, or null when the bidder makes none. */
    Bid requestBid();
}
