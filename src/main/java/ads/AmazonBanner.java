package ads;

/**
 * The Amazon MAX banner handed to AdsCallback.onLoadMaxAmazonBanner; the project has no path that
 * makes one.
 */
public class AmazonBanner {
}
