/*
 * Plain JUnit checks of the ad SDK's session cache. Events are run as c_2 tasks against a d_2
 * built with 2 as its first argument, which the second test shows as the queue capacity. The test
 * reads back session_details.json from the folder n_2.a names, the in-memory counters, and the
 * listener's last JSON. n_2.a and the IAConfigManager settings map are static, so restore puts
 * them back after each test.
 */
package com.fyber.inneractive.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fyber.inneractive.sdk.cache.session.c_2;
import com.fyber.inneractive.sdk.cache.session.f_2;
import com.fyber.inneractive.sdk.cache.session.enums.a_2;
import com.fyber.inneractive.sdk.cache.session.enums.b_2;
import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.util.n_2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** Plain JUnit: the ad SDK's session cache. */
public class SessionCacheTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Taken when the test instance is built, before any test points n_2.a at the temporary folder.
     */
    private final String sdkDir = n_2.a;

    @After
    public void restore() {
        n_2.a = sdkDir;
        // Removes settings such as number_of_sessions so they do not carry into other tests.
        IAConfigManager.N.v.b.a.clear();
    }

    private JSONObject saved() throws Exception {
        // Reads the whole file and parses it as UTF-8 JSON.
        return new JSONObject(new String(Files.readAllBytes(new File(n_2.a, "session_details.json").toPath()), "UTF-8"));
    }

    // Events count per ad type, each change is written and told to the manager's listener; NEW_SESSION
    // queues the session's counts with impressions and resets them.
    @Test
    public void sessionCountsSavedAndReset() throws Exception {
        // Points the cache's file writes at the temporary folder.
        n_2.a = dir.getRoot().getPath();
        AtomicReference<JSONObject> told = new AtomicReference<>();
        com.fyber.inneractive.sdk.cache.session.d_2 cache = new com.fyber.inneractive.sdk.cache.session.d_2(2,
                (manager, ok, json) -> told.set(ok ? json : null));
        new c_2(cache, a_2.IMPRESSION, b_2.DISPLAY).run();
        new c_2(cache, a_2.IMPRESSION, b_2.DISPLAY).run();
        new c_2(cache, a_2.CLICK, b_2.DISPLAY).run();
        new c_2(cache, a_2.COMPLETION, b_2.VIDEO).run();
        // This event has type NONE. The counts asserted below include only the single DISPLAY
        // click.
        new c_2(cache, a_2.CLICK, b_2.NONE).run();

        JSONObject current = saved().getJSONObject("currentSession");
        assertEquals(2, current.getJSONObject("DISPLAY").getInt("impressions"));
        assertEquals(1, current.getJSONObject("DISPLAY").getInt("clicks"));
        assertEquals(1, current.getJSONObject("VIDEO").getInt("completions"));
        // REWARDED is written with zero counts even though no event touched it.
        assertEquals(0, current.getJSONObject("REWARDED").getInt("clicks"));
        // What the listener was given matches the file exactly.
        assertEquals(saved().toString(), told.get().toString());

        // NEW_SESSION sets the current counts back to zero and queues the ended session. DISPLAY
        // had impressions and is queued with 2. VIDEO had only a completion and no impressions, so
        // it is not queued.
        new c_2(cache, a_2.NEW_SESSION, b_2.NONE).run();
        assertEquals(0, saved().getJSONObject("currentSession").getJSONObject("DISPLAY").getInt("impressions"));
        assertEquals(0, cache.a.a.get(b_2.DISPLAY).a);
        assertEquals(2, saved().getJSONArray("DISPLAY").getJSONObject(0).getInt("impressions"));
        assertEquals(0, saved().getJSONArray("VIDEO").length());
    }

    // Past sessions with impressions are queued per type, at most capacity of them; the session count setting.
    @Test
    public void pastSessionsQueuedUpToCapacity() throws Exception {
        com.fyber.inneractive.sdk.cache.session.d_2 cache = new com.fyber.inneractive.sdk.cache.session.d_2(2, null);
        for (int i = 0; i < 3; i++) {
            f_2 session = new f_2();
            // Each session gets 1 in the DISPLAY counter's field a and in the VIDEO counter's
            // field c. Only the DISPLAY entries end up queued.
            session.a.get(b_2.DISPLAY).a = 1;
            session.a.get(b_2.VIDEO).c = 1;
            cache.a(session);
        }
        // Three sessions were added but at most 2 are kept, and the static d_2.a serialises the
        // same sizes.
        assertEquals(2, cache.b.get(b_2.DISPLAY).size());
        assertTrue(cache.b.get(b_2.VIDEO).isEmpty());
        JSONObject json = com.fyber.inneractive.sdk.cache.session.d_2.a(cache);
        assertEquals(2, json.getJSONArray("DISPLAY").length());
        assertEquals(0, json.getJSONArray("VIDEO").length());

        // With no setting the count is 5. "7" gives 7, while the negative "-2" and the non-numeric
        // "x" both fall back to 5.
        assertEquals(5, cache.a());
        IAConfigManager.N.v.b.a.put("number_of_sessions", "7");
        assertEquals(7, cache.a());
        IAConfigManager.N.v.b.a.put("number_of_sessions", "-2");
        assertEquals(5, cache.a());
        IAConfigManager.N.v.b.a.put("number_of_sessions", "x");
        assertEquals(5, cache.a());
    }
}
