/*
 * A single waterfall slot: an optional bid, its price in cents and a display name.
 */
package app.bidding;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

public class BidWaterfallEntry implements WaterfallEntry, Comparable<BidWaterfallEntry> {

    private Bid bid;
    private double cpmCents;

    private String entryName;


    public BidWaterfallEntry(Bid bid, double cpmCents, String entryName) {
        // This is null for entries built from placement prices rather than from a bid.
        this.bid = bid;
        this.cpmCents = cpmCents;
        this.entryName = entryName;
    }

    // Highest CPM first; never reports equality, so equal prices are all kept.
    @Override
    public int compareTo(BidWaterfallEntry other) {
        // If other is 50 and this is 30, the result is 1, so this entry sorts after other. Because
        // zero is never returned, the set never treats two entries as the same.
        return  other.getCPMCents() > getCPMCents() ? 1 : -1;
    }

    @Override
    public Bid getBid() {
        return bid;
    }

    @Override
    public double getCPMCents() {
        return cpmCents;
    }

    @Override
    public String getEntryName() {
        return entryName;
    }

    @Override
    public String toString() {
        return "waterfall entry: " + entryName + "  " + cpmCents;
    }
}
