/* Stand-in for Amazon Publisher Services' DTBAdNetworkInfo (stubs/): the mediation network's info, which it does not keep here. */
package com.amazon.device.ads;

public class DTBAdNetworkInfo {

    public DTBAdNetworkInfo(DTBAdNetwork adNetwork) {
    }
}
