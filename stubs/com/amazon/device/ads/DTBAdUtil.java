/* Stand-in for Amazon Publisher Services' DTBAdUtil (stubs/): builds the extras bundle of an AdMob banner request for an APS slot. */
package com.amazon.device.ads;

import android.os.Bundle;

public class DTBAdUtil {

    public static final String SLOT_UUID = "aps_slot_uuid";
    public static final String WIDTH = "aps_width";
    public static final String HEIGHT = "aps_height";

    public static Bundle createAdMobBannerRequestBundle(String slotUuid, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putString(SLOT_UUID, slotUuid);
        bundle.putInt(WIDTH, width);
        bundle.putInt(HEIGHT, height);
        return bundle;
    }
}
