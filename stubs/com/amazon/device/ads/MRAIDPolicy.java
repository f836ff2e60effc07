/* Stand-in for Amazon Publisher Services' MRAIDPolicy (stubs/): which rich-media policy ads follow. */
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
