package ads;

/**
 * The ad networks the helper library serves.
 */
public enum AdNetwork {
    /**
     * The ordinal is sent as the ad record's provider, so reordering changes recorded data.
     */
    Admob, Facebook, FacebookBidder
}
