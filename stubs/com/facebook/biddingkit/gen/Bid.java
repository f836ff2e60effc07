/* Stand-in for the Facebook Bidding Kit's Bid (stubs/): a bidder's answer, with its price in cents and the payload an ad loads with. */
package com.facebook.biddingkit.gen;

public class Bid {

    private final String bidderName;
    private final String placementId;
    private final double priceCents;
    private final String payload;
    private final String encryptedCpm;
    private final String currency;

    public Bid(String bidderName, String placementId, double priceCents, String payload, String encryptedCpm, String currency) {
        this.bidderName = bidderName;
        this.placementId = placementId;
        this.priceCents = priceCents;
        this.payload = payload;
        this.encryptedCpm = encryptedCpm;
        this.currency = currency;
    }

    public String getBidderName() {
        return bidderName;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** CPM in cents. */
    public double getPrice() {
        return priceCents;
    }

    public String getPayload() {
        return payload;
    }

    public String getEncryptedCpm() {
        return encryptedCpm;
    }

    public String getCurrency() {
        return currency;
    }
}
