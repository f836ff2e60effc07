/*
 * Holds the AppsFlyer media source and campaign in a singleton and mirrors them to
 * SharedPreferences. The two calls can come in either order: data received before init is held in
 * memory and saved when init runs, and init before data loads any stored data while later data is
 * saved at once.
 */
package com.doodlemobile.doodle_bi;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Keeps the AppsFlyer conversion data (media source, campaign) across launches, so loggers made
 * at a later start find it ready.
 */
public class ConversionDataStore {

    private static final String SP_NAME = "bi_conversion";
    private static final String KEY_MEDIA_SOURCE = "media_source";
    private static final String KEY_CAMPAIGN = "campaign";
    private static final String KEY_READY = "data_ready";

    // Made at class load, so data arriving before init is kept and saved by init.
    private static final ConversionDataStore instance = new ConversionDataStore();

    public volatile boolean dataReady = false;
    public volatile String mediaSource;
    public volatile String campaign;
    private SharedPreferences sp;

    public static ConversionDataStore getInstance() {
        return instance;
    }

    public static synchronized void init(Context context) {
        instance.sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Data received this launch wins over what is stored.
        if (instance.dataReady) {
            instance.save();
        } else if (instance.sp.getBoolean(KEY_READY, false)) {
            instance.mediaSource = instance.sp.getString(KEY_MEDIA_SOURCE, null);
            instance.campaign = instance.sp.getString(KEY_CAMPAIGN, null);
            instance.dataReady = true;
        }
    }

    public static synchronized void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
        instance.mediaSource = asString(conversionDataMap.get("media_source"));
        instance.campaign = asString(conversionDataMap.get("campaign"));
        // Set after both fields, so a reader that sees dataReady true also sees them.
        instance.dataReady = true;
        // Without sp, init has not run; it will save this data when it does.
        if (instance.sp != null) {
            instance.save();
        }
    }

    private void save() {
        sp.edit().putBoolean(KEY_READY, true)
                .putString(KEY_MEDIA_SOURCE, mediaSource)
                .putString(KEY_CAMPAIGN, campaign)
                .apply();
    }

    private static String asString(Object value) {
        // Keeps a missing value null instead of turning it into the string "null".
        return value == null ? null : String.valueOf(value);
    }
}
