/*
 * Turns ad placements into Facebook bidding-kit bidders and builds a price-sorted waterfall from
 * the remaining placements. createBidder hands the placement's id, placement id, format and token
 * to the builder, and switches on test mode when DoodleLog.testMode is set. buildWaterfall
 * converts each usable placement into a cent-priced entry.
 */
package app.bidding;

import com.doodlemobile.helper.DoodleLog;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import ads.AdNetwork;
import ads.AdPlacement;

public class BidUtils {

    public static String token = "";

    public static Bidder createBidder(AdPlacement placement, String bidToken, FacebookAdBidFormat format) {
        final FacebookBidder.Builder builder = new FacebookBidder.Builder(placement.getId(), placement.getPlacementId(), format, bidToken);

        if (DoodleLog.testMode) {
            builder.setTestMode(true);
        }
        return builder.build();
    }

    public static BidWaterfall buildWaterfall(AdPlacement[] placements) {
        BidWaterfall waterfall = new BidWaterfall();
        if (placements != null) {
            for (int i = 0; i < placements.length; i++) {
                // Null placements, FacebookBidder placements and prices below 0.01 are dropped. A
                // price of 0.5 becomes a 50-cent entry named "Network" plus its array index, so
                // names keep gaps left by skipped slots.
                if (placements[i] == null
                        || placements[i].getNetwork() == AdNetwork.FacebookBidder
                        || placements[i].getPrice() < 0.01f) {
                    continue;
                }
                // Placement prices are converted to cents for the waterfall.
                waterfall.insert(new BidWaterfallEntry(null, placements[i].getPrice() * 100, "Network" + i));
            }
        }
        // Writes each entry to standard output in sorted order.
        waterfall.printEntries();

        return waterfall;
    }
}
