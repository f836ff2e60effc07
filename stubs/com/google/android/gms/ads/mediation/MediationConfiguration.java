/* Stand-in for the Google Mobile Ads SDK's MediationConfiguration (stubs/): a type only; nothing here uses its members. */
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
