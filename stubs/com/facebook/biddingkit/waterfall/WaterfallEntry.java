/* Stand-in for the Facebook Bidding Kit's WaterfallEntry (stubs/): one ad source of a waterfall, with its bid if it has one. */
package com.facebook.biddingkit.waterfall;

import com.facebook.biddingkit.gen.Bid;

public interface WaterfallEntry {

    Bid getBid();

    double getCPMCents();

    String getEntryName();
}
