/* Stand-in for the Google Mobile Ads SDK's MediationAdapter (stubs/): an adapter's lifecycle. */
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {

    void onDestroy();

    void onPause();

    void onResume();
}
