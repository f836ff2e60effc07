package app.bidding;

/**
 * Told the bidder token once BidderTokenTask has it.
 */
public interface TokenCallback {

    /**
     * bidderName says which bidder the token belongs to.
     */
    void onBidTokenReady(String bidderName, String token);
}
