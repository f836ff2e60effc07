/* Stand-in for Firebase Analytics' FirebaseAnalytics (stubs/): keeps each event it is given. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each event is logged and kept in {@link #events} as "name Bundle[{params}]" (the bundle's own
 * text, e.g. "ad_impression Bundle[{currency=USD, value=0.5}]").
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public final List<String> events = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Events stay in memory here; real Firebase Analytics uploads them.
     */
    public void logEvent(String name, Bundle params) {
        String event = name + " " + params;
        events.add(event);
        Log.i("FirebaseAnalytics", "event " + event);
    }
}
