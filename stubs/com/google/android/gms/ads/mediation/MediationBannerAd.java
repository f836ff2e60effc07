/* Stand-in for the Google Mobile Ads SDK's MediationBannerAd (stubs/): a mediated banner's view. */
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {

    View getView();
}
