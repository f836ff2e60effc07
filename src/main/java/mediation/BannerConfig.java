package mediation;

import ads.AdNetwork;
import ads.AdPlacement;

/**
 * One banner unit. A banner config has no floor of its own: its price serves as the bidder's
 * floor, kept negative (a price of 30 demands a bid above 30).
 */
public class BannerConfig implements AdPlacement {

    public final AdNetwork network;
    public final String placementId;
    /** The primary (bottom) container, else the secondary one. */
    public final boolean primaryPosition;
    public final float price;
    public final float bidFloor;

    public BannerConfig(AdNetwork network, String placementId, boolean primaryPosition, float price) {
        this.network = network;
        this.placementId = placementId;
        this.primaryPosition = primaryPosition;
        this.price = price;
        // The floor is the price negated: a price of 30 gives -30.
        this.bidFloor = -price;
    }

    @Override
    public String getId() {
        return placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public AdNetwork getNetwork() {
        return network;
    }

    @Override
    public float getPrice() {
        return price;
    }
}
