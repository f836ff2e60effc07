/* Stand-in for the AppsFlyer SDK's AppsFlyerLib (stubs/): keeps the events it is given, one UID per install, and conversion data only when set. */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each logged event is logged and kept in {@link #events} as "name {params}" (the map's own
 * text, e.g. "af_ad_view {af_revenue=0.5, af_currency=USD}"). Conversion data comes from the
 * attribution server, so it reaches the listener only when a test or the start example sets it
 * with {@link #setConversionData}: at once if started, else at start.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public final List<String> events = new CopyOnWriteArrayList<>();

    private AppsFlyerConversionListener conversionListener;
    private Map<String, Object> conversionData;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The dev key is ignored here, unlike the real SDK, which reports under it.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        started = true;
        deliverConversionData();
    }

    /** Test and start hook: the attribution server's conversion data for this install. */
    public void setConversionData(Map<String, Object> data) {
        conversionData = data;
        deliverConversionData();
    }

    private void deliverConversionData() {
        if (started && conversionListener != null && conversionData != null) {
            conversionListener.onConversionDataSuccess(conversionData);
        }
    }

    /** One id per install, made on first use and kept in SharedPreferences. */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * The event is only kept and logged here; the real SDK sends events to AppsFlyer.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + eventValues;
        events.add(event);
        Log.i("AppsFlyerLib", "event " + event);
    }
}
