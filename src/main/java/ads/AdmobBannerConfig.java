package ads;

import mediation.BannerConfig;

/**
 * A banner config as MainActivity writes it: network, unit, primary container or not, position (not
 * kept) and price.
 */
public class AdmobBannerConfig extends BannerConfig {

    public AdmobBannerConfig(AdNetwork network, String placementId, boolean primaryPosition,
                             AdPosition position, float price) {
        // The position is dropped here. BannerConfig keeps the network, unit, primary flag and
        // price.
        super(network, placementId, primaryPosition, price);
    }
}
