/* Stand-in for the Audience Network SDK's internal Preconditions (stubs/): the null check BidderTokenTask makes. */
package com.facebook.ads.internal.util.common;

public class Preconditions {

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
