/* Stand-in for the Google Mobile Ads SDK's OnPaidEventListener (stubs/): told an impression's value. */
package com.google.android.gms.ads;

public interface OnPaidEventListener {

    void onPaidEvent(AdValue value);
}
