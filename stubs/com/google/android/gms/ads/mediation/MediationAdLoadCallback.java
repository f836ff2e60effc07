/* Stand-in for the Google Mobile Ads SDK's MediationAdLoadCallback (stubs/): an adapter's load result. */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {

    MediationAdCallbackT onSuccess(MediationAdT ad);

    void onFailure(AdError error);
}
