package mediation;

import android.view.View;

/**
 * Takes each banner view an ad object makes, to place it on screen.
 */
public interface BannerViewListener {

    /**
     * gameId gets the placement id of the banner the view belongs to.
     */
    void onBannerViewLoaded(String gameId, View view);
}
