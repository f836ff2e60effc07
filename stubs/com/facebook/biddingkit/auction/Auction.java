/* Stand-in for the Facebook Bidding Kit's Auction (stubs/): asks its bidders and adds their bids to a copy of the waterfall. */
package com.facebook.biddingkit.auction;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The bids got are inserted into a copy of the given waterfall, which orders them by CPM, and the
 * copy goes to the listener, posted on the main looper. The remote auction's server is played
 * here by the same bidders.
 */
public class Auction {

    private final List<Bidder> bidders;

    private Auction(List<Bidder> bidders) {
        this.bidders = bidders;
    }

    public void startAuction(Waterfall waterfall, final AuctionListener listener) {
        final Waterfall result = waterfall.createWaterfallCopy();
        for (Bidder bidder : bidders) {
            Bid bid = bidder.requestBid();
            if (bid != null) {
                result.insert(bid);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuctionCompleted(result);
            }
        });
    }

    public void startRemoteAuction(String remoteToken, Waterfall waterfall, AuctionListener listener) {
        Log.d("Auction", "remote auction, token " + remoteToken);
        startAuction(waterfall, listener);
    }

    public void notifyDisplayWinner(WaterfallEntry winner) {
        // This only logs; the real auction reports the win and the losses to the bidders.
        Log.d("Auction", "display winner: " + (winner == null ? null : winner.getEntryName()));
    }

    public static class Builder {
        private final List<Bidder> bidders = new ArrayList<>();

        public Builder addBidder(Bidder bidder) {
            bidders.add(bidder);
            return this;
        }

        public Auction build() {
            return new Auction(bidders);
        }
    }
}
