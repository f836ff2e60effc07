/*
 * Checks that BidUtils.buildWaterfall keeps only priced non-bidder slots, and that an inserted bid
 * ranks by its cents.
 */
package app.bidding;

import static org.junit.Assert.assertEquals;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.AdBidInfo;
import ads.AdNetwork;
import ads.AdPlacement;

public class BidWaterfallTest {

    // Waterfall filter and order: null, bidder and sub-cent slots skipped; prices in cents, highest first, ties kept.
    @Test
    public void buildsFilteredWaterfallHighestFirst() {
        // Slots are named by their array index: low, high and tie sit at indexes 3, 4 and 5, hence
        // Network3, Network4 and Network5; tiny, at 0.009, becomes 0.9 cents and is dropped.
        BidWaterfall waterfall = BidUtils.buildWaterfall(new AdPlacement[]{
                null,
                new AdBidInfo(AdNetwork.FacebookBidder, "fb", 95f, -90f),
                new AdBidInfo(AdNetwork.Admob, "tiny", 0.009f, 0f),
                new AdBidInfo(AdNetwork.Admob, "low", 2.5f, 0f),
                new AdBidInfo(AdNetwork.Admob, "high", 90f, 0f),
                new AdBidInfo(AdNetwork.Admob, "tie", 2.5f, 0f)});
        waterfall.insert(new Bid("FACEBOOK_BIDDER", "fb", 9500, "payload", "cpm", "USD"));
        List<String> entries = new ArrayList<>();
        for (WaterfallEntry entry : waterfall.entries())
            entries.add(entry.getEntryName() + " " + entry.getCPMCents());
        assertEquals(4, entries.size());
        assertEquals("[FACEBOOK_BIDDER 9500.0, Network4 9000.0]", entries.subList(0, 2).toString());
        // The two 250-cent entries may come in either order, so only this tail is sorted in place
        // before comparing.
        Collections.sort(entries.subList(2, 4));
        assertEquals("[Network3 250.0, Network5 250.0]", entries.subList(2, 4).toString());
    }
}
