/* Stand-in for the Facebook Bidding Kit's FacebookBidder (stubs/): the Audience Network bidder; the network's bid comes from setBidPriceCents. */
package com.facebook.biddingkit.facebook.bidder;

import android.util.Base64;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import java.util.UUID;

/**
 * Only the network's server sets a price, so a bid exists only while a test or the start example,
 * playing that server, has set one with {@link #setBidPriceCents}; with none set, or with no bidder
 * token, the bidder makes no bid. A bid is named "FACEBOOK_BIDDER", carries the builder's placement
 * id, a fresh non-empty payload, the price as encrypted CPM (Base64 of the cents) and "USD".
 */
public class FacebookBidder implements Bidder {

    private static volatile Double bidPriceCents = null;

    /** Test and start hook: the server's price, in cents, for every following bid request. */
    public static void setBidPriceCents(double priceCents) {
        bidPriceCents = priceCents;
    }

    /** Test and start hook: no more bids. */
    public static void clearBidPrice() {
        bidPriceCents = null;
    }

    private final Builder builder;

    private FacebookBidder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Bid requestBid() {
        Double price = bidPriceCents;
        if (price == null || builder.bidderToken == null || builder.bidderToken.isEmpty()) {
            return null;
        }
        String payload = builder.format + ":" + builder.placementId + ":" + UUID.randomUUID() + (builder.testMode ? ":test" : "");
        String encryptedCpm = Base64.encodeToString(String.valueOf(price).getBytes(), Base64.NO_WRAP);
        return new Bid("FACEBOOK_BIDDER", builder.placementId, price, payload, encryptedCpm, "USD");
    }

    public static class Builder {
        final String placementId;
        final FacebookAdBidFormat format;
        final String bidderToken;
        boolean testMode;

        /**
         * The appId is dropped here, unlike the real builder, which sends it with the bid request.
         */
        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidderToken) {
            this.placementId = placementId;
            this.format = format;
            this.bidderToken = bidderToken;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public FacebookBidder build() {
            return new FacebookBidder(this);
        }
    }
}
