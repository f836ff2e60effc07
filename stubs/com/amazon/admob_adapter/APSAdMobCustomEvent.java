/* Stand-in for Amazon Publisher Services' APSAdMobCustomEvent (stubs/): the custom event class whose extras an AdMob banner request carries. */
package com.amazon.admob_adapter;

public final class APSAdMobCustomEvent {
}
