/* Stand-in for Amazon Publisher Services' DTBAdNetworkInfo (stubs/): wraps the mediation network. */
package com.amazon.device.ads;

public class DTBAdNetworkInfo {

    public final DTBAdNetwork adNetwork;

    public DTBAdNetworkInfo(DTBAdNetwork adNetwork) {
        this.adNetwork = adNetwork;
    }
}
