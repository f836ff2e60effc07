package ads;

/**
 * Where a banner sits on the screen.
 */
public enum AdPosition {
    /**
     * This is the only position, and AdmobBannerConfig takes it but keeps none.
     */
    Bottom
}
