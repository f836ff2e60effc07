/* Stand-in for the Fyber SDK's session event enum (stubs/): what cache.session.c_2 counts. */
package com.fyber.inneractive.sdk.cache.session.enums;

public enum a_2 {
    NEW_SESSION,
    IMPRESSION,
    CLICK,
    COMPLETION
}
