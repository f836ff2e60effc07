package ads;

/**
 * One configured ad unit, as the bidding code reads it: BidUtils takes AdBidInfo and BannerConfig
 * alike.
 */
public interface AdPlacement {

    /** The app id a bidder is built with; the placement id where the config has none. */
    String getId();

    /**
     * This is the ad unit id. AdBidInfo's four-argument constructor uses it as the id too.
     */
    String getPlacementId();

    AdNetwork getNetwork();

    /** The waterfall price, CPM in dollars. */
    float getPrice();
}
