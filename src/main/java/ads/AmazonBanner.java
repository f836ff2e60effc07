package ads;

/**
 * The Amazon MAX banner that MainActivity.onLoadMaxAmazonBanner takes; the project has no path that
 * makes one.
 */
public class AmazonBanner {
}
