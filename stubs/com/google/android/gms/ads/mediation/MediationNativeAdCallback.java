/* Stand-in for the Google Mobile Ads SDK's MediationNativeAdCallback (stubs/): a type only; nothing here uses its members. */
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdCallback {
}
