package ads;

/**
 * An interstitial or video config. The bidding classes keep the won bid in price, encryptedCpm and
 * currency. The floor is kept negative for bidders: a floor of -90 demands a price above 90.
 */
public class AdBidInfo implements AdPlacement {

    public final AdNetwork network;
    public final String id;
    public final String placementId;
    /**
     * Not final, because the bidding classes overwrite it with the won bid.
     */
    public float price;
    public final float bidFloor;
    public String encryptedCpm;
    public String currency;

    public AdBidInfo(AdNetwork network, String id, String placementId, float price, float bidFloor) {
        this.network = network;
        this.id = id;
        this.placementId = placementId;
        this.price = price;
        this.bidFloor = bidFloor;
    }

    /**
     * Uses the placement id as the id as well, so getId falls back to it as AdPlacement describes.
     */
    public AdBidInfo(AdNetwork network, String placementId, float price, float bidFloor) {
        this(network, placementId, placementId, price, bidFloor);
    }

    @Override
    public String getId() {
        return id;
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
