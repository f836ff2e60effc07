/* Stand-in for the Facebook core SDK's AppEventsLogger (stubs/): keeps each app event it is given. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each event is logged and kept in {@link #events} as "name {params}"; activateApp keeps
 * "activateApp {applicationId=..., package=...}".
 */
public class AppEventsLogger {

    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void activateApp(Context context) {
        String event = "activateApp {applicationId=" + FacebookSdk.getApplicationId() + ", package=" + context.getPackageName() + "}";
        events.add(event);
        Log.i("AppEventsLogger", "event " + event);
    }
}
