package ads;

/**
 * The ad formats the helper library serves.
 */
public enum AdType {
    /**
     * The ordinal is sent as the ad record's type. Interstitial and Video decide which impression
     * counts grow.
     */
    Banner, Interstitial, Video
}
