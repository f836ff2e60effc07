/* Stand-in for the Google Mobile Ads SDK's VersionInfo (stubs/): a major.minor.micro version. */
package com.google.android.gms.ads.mediation;

public final class VersionInfo {

    /**
     * The numbers are dropped here; the real class keeps them for getMajorVersion and its
     * siblings.
     */
    public VersionInfo(int major, int minor, int micro) {
    }
}
