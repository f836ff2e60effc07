/* Stand-in for the Audience Network SDK's BidderTokenProvider (stubs/): the token a bid request carries. */
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

/**
 * Hands out a fresh token on every call.
 */
public class BidderTokenProvider {

    public static String getBidderToken(Context context) {
        return UUID.randomUUID().toString();
    }
}
