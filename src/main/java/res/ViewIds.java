package res;

import com.doodlemobile.helper.R;

/**
 * The view ids of the banner layout's containers.
 */
public class ViewIds {

    /**
     * Configs with primaryPosition true go here, the rest to the secondary container.
     */
    public static final int primaryBannerContainer = R.id.primary_banner_container;
    public static final int secondaryBannerContainer = R.id.secondary_banner_container;
}
