/* Stand-in for the Fyber SDK's session ad type enum (stubs/): the ad types sessions are counted by; NONE has no counter. */
package com.fyber.inneractive.sdk.cache.session.enums;

public enum b_2 {
    NONE,
    DISPLAY,
    VIDEO,
    REWARDED
}
