/*
 * Extends the Audience Network content provider; onCreate just calls the parent.
 */
package com.doodlemobile.helper;

import com.facebook.ads.AudienceNetworkContentProvider;

public class AudienceNetworkContentProvider2 extends AudienceNetworkContentProvider {
    @Override
    public boolean onCreate() {
        return super.onCreate();
    }
}
