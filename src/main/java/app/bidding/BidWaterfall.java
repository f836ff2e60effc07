/*
 * Keeps waterfall entries in a TreeSet, so iteration follows the entries' compareTo, which puts
 * the highest CPM first. Incoming bids are wrapped as BidWaterfallEntry with the bid's price and
 * bidder name.
 */
package app.bidding;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.SortedSet;
import java.util.TreeSet;

public class BidWaterfall implements Waterfall {
    /**
     * Entries must be mutually comparable, such as BidWaterfallEntry, because TreeSet orders them
     * by natural order.
     */
    SortedSet<WaterfallEntry> sortedEntries = new TreeSet<>();

    public void printEntries() {
        for (WaterfallEntry entry : sortedEntries) {
            System.out.println(entry.toString());
        }
    }

    @Override
    public Waterfall createWaterfallCopy() {
        // The copy holds the same entry objects, re-sorted into a new set.
        Waterfall copy = new BidWaterfall();
        for (WaterfallEntry entry : sortedEntries) {
            copy.insert(entry);
        }
        return copy;
    }

    @Override
    public Iterable<WaterfallEntry> entries() {
        // Returns the live set, so later inserts show up through it.
        return sortedEntries;
    }

    @Override
    public void insert(WaterfallEntry waterfallEntry) {
        sortedEntries.add(waterfallEntry);
    }

    @Override
    public void insert(Bid bid) {
        sortedEntries.add(new BidWaterfallEntry(bid, bid.getPrice(), bid.getBidderName()));
    }
}
