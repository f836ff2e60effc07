/* Stand-in for Amazon Publisher Services' DTBAdNetwork (stubs/): the mediation network APS runs under. */
package com.amazon.device.ads;

public enum DTBAdNetwork {
    ADMOB
}
