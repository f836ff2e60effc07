/*
 * Applies one session event to the shared session state and persists the result, while holding the
 * manager's c lock. Click, completion and impression events increment the matching field of the
 * current session's counter for the ad type; a new-session event instead moves the current
 * counters into the manager's per-type queues and starts fresh data. After either branch the whole
 * state is turned into JSON, written to session_details.json, and passed with the save result to
 * the manager's listener if one is set.
 */
package com.fyber.inneractive.sdk.cache.session;

import com.fyber.inneractive.sdk.util.n_2;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class c_2 implements Runnable {
    public final com.fyber.inneractive.sdk.cache.session.enums.b_2 b;
    public final com.fyber.inneractive.sdk.cache.session.enums.a_2 a_5;
    public final d_2 c;

    public c_2(d_2 manager, com.fyber.inneractive.sdk.cache.session.enums.a_2 sessionEvent,
            com.fyber.inneractive.sdk.cache.session.enums.b_2 sessionAdType) {
        this.c = manager;
        this.a_5 = sessionEvent;
        this.b = sessionAdType;
    }

    @Override
    public void run() {
        // Holding c serializes concurrent runs, so each update and the snapshot written after it
        // come from one state; the queue adds inside take the separate d lock.
        synchronized (this.c.c) {
            if (this.a_5 != com.fyber.inneractive.sdk.cache.session.enums.a_2.NEW_SESSION) {
                e_2 counter = this.c.a.a.get(this.b);
                // An ad type with no counter in the current session is left unchanged, yet the
                // state is still saved and reported below.
                if (counter != null) {
                    com.fyber.inneractive.sdk.cache.session.enums.a_2 sessionEvent = this.a_5;
                    if (sessionEvent == com.fyber.inneractive.sdk.cache.session.enums.a_2.CLICK) {
                        counter.b++;
                    } else if (sessionEvent == com.fyber.inneractive.sdk.cache.session.enums.a_2.COMPLETION) {
                        counter.c++;
                    } else if (sessionEvent == com.fyber.inneractive.sdk.cache.session.enums.a_2.IMPRESSION) {
                        counter.a++;
                    }
                }
            } else {
                // A new session queues the current counts into the past sessions, then replaces the
                // current session data.
                this.c.a(this.c.a);
                this.c.a = new f_2();
            }
            JSONObject json = d_2.a(this.c);
            boolean saved = false;
            try {
                String jsonString = json.toString();
                String directory = n_2.a;
                byte[] bytes = jsonString.getBytes("UTF-8");
                // saved stays false when the write returns false, and the listener is still called
                // with that flag and the same JSON.
                if (n_2.a("session_details.json", directory, bytes)) {
                    saved = true;
                }
            } catch (UnsupportedEncodingException ignored) {
            }
            d_2.a_2 sessionListener = this.c.e;
            if (sessionListener != null) {
                sessionListener.a(this.c, saved, json);
            }
        }
    }
}
