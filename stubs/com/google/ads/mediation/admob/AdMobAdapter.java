/* Stand-in for the Google Mobile Ads SDK's AdMobAdapter (stubs/): the adapter class whose extras an AdMob request carries. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
