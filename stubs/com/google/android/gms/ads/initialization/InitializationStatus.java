/* Stand-in for the Google Mobile Ads SDK's InitializationStatus (stubs/): adapter class name to status. */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {

    Map<String, AdapterStatus> getAdapterStatusMap();
}
