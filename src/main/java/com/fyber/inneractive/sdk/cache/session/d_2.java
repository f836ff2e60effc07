/*
 * Keeps session statistics: the current session data in field a and, per ad type, a queue of
 * earlier sessions' counters in map b, built with the constructor's capacity. c_2 tasks lock c
 * while they update and save this state, and queue adds lock d. The static a(d_2) turns both parts
 * into one JSON object, which c_2 writes and hands to listener e.
 */
package com.fyber.inneractive.sdk.cache.session;

import com.fyber.inneractive.sdk.config.IAConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class d_2 {

    public final Object d = new Object();
    public f_2 a = new f_2();
    public a_2 e = null;
    public final Object c = new Object();
    public HashMap<com.fyber.inneractive.sdk.cache.session.enums.b_2, h_2> b;

    public interface a_2 {
        void a(d_2 manager, boolean saved, JSONObject json);
    }

    public d_2(int capacity, a_2 sessionListener) {
        this.b = new com.fyber.inneractive.sdk.cache.session.a_2(this, capacity);
        this.e = sessionListener;
    }

    /**
     * Reads number_of_sessions from the config map: "3" gives 3, a missing key gives 5, and an
     * unparsable value such as "abc" keeps 5.
     */
    public int a() {
        com.fyber.inneractive.sdk.config.i_2 config = IAConfigManager.N.v.b;
        int defaultSessions = 5;
        String defaultValue = Integer.toString(5);
        String value = config.a.containsKey("number_of_sessions") ? config.a.get("number_of_sessions") : defaultValue;
        int sessions = 5;
        try {
            sessions = Integer.parseInt(value);
        } catch (Throwable ignored) {
        }
        // negative values fall back to the default
        return sessions >= 0 ? sessions : defaultSessions;
    }

    /**
     * Each ad type becomes a JSON array named after its enum constant, holding every queued
     * counter's a(true, true) form; an exception stops the build and returns what was put so far.
     */
    public static JSONObject a(d_2 manager) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("currentSession", manager.a.a());
            for (Map.Entry<com.fyber.inneractive.sdk.cache.session.enums.b_2, h_2> next : manager.b.entrySet()) {
                JSONArray jSONArray = new JSONArray();
                com.fyber.inneractive.sdk.cache.session.enums.b_2 sessionAdType = next.getKey();
                for (e_2 counter : (PriorityQueue<e_2>) next.getValue()) {
                    jSONArray.put(counter.a(true, true));
                }
                jSONObject.put(sessionAdType.name(), jSONArray);
            }
        } catch (Exception ignored) {
        }
        return jSONObject;
    }

    public final void a(com.fyber.inneractive.sdk.cache.session.enums.b_2 sessionAdType, e_2 counter) {
        synchronized (this.d) {
            // An ad type with no queue in b is dropped without any effect.
            h_2 sessionQueue = this.b.get(sessionAdType);
            if (sessionQueue != null) {
                sessionQueue.add(counter);
            }
        }
    }

    /**
     * Called by c_2 on a new session while c is held; NONE is skipped, as is any counter whose
     * impression count a is zero, so a counter with clicks but no impressions never enters a
     * queue.
     */
    public final void a(f_2 sessionData) {
        for (com.fyber.inneractive.sdk.cache.session.enums.b_2 sessionAdType : com.fyber.inneractive.sdk.cache.session.enums.b_2.values()) {
            if (sessionAdType != com.fyber.inneractive.sdk.cache.session.enums.b_2.NONE) {
                e_2 counter = sessionData.a.get(sessionAdType);
                if (!(counter == null || counter.a == 0)) {
                    a(sessionAdType, counter);
                }
            }
        }
    }
}
