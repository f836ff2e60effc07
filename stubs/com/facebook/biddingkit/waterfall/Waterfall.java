/* Stand-in for the Facebook Bidding Kit's Waterfall (stubs/): the ordered ad sources an auction adds its bids to. */
package com.facebook.biddingkit.waterfall;

import com.facebook.biddingkit.gen.Bid;

public interface Waterfall {

    Waterfall createWaterfallCopy();

    Iterable<WaterfallEntry> entries();

    void insert(WaterfallEntry waterfallEntry);

    void insert(Bid bid);
}
