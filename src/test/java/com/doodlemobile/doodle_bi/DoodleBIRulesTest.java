/*
 * Pins down the rules the BI jobs follow. It covers how the A/B group from onCreate settles, how
 * whole days since first open are counted, and when the user-existence check runs. It also covers
 * when a session is renewed, how events are grouped into batches, and how the country is chosen.
 * Tests write the first-open time or the session's last active time directly, so they can reach
 * each boundary without waiting.
 */
package com.doodlemobile.doodle_bi;

import static com.doodlemobile.doodle_bi.Bi.*;
import static com.talberix.vigormahjong.TestHost.SERVER;
import static com.talberix.vigormahjong.TestHost.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.JsonArray;
import com.talberix.vigormahjong.MainActivity;
import com.talberix.vigormahjong.TestHost;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import app.telemetry.CountryDetector;

/** The rules the BI jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DoodleBIRulesTest {

    /**
     * 24 * 60 * 60 * 1000 ms.
     */
    private static final long DAY = 86_400_000L;
    /**
     * The tests write BI_USER_FIRST_TIME_KEY into this file to move the user's first-open time.
     */
    private final SharedPreferences sp = app().getSharedPreferences("bi_sp", 0);

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * Starts BI with the given ab1 and posts a zero-value purchase just to get an ad record. It
     * returns that record's ab_test_version. Each call resets TestHost, but the ab1 stored by
     * earlier calls is still in bi_sp, which is why the last case clears bi_sp itself.
     */
    private static String abOf(String ab1) throws Exception {
        TestHost.reset();
        DoodleBI.onCreate(app(), "af", ab1);
        DoodleBI.recordInAppPurchaseNoCheck(0f, 0);
        assertTrue(await(() -> !SERVER.adRecords.isEmpty()));
        return text(ad(0), "ab_test_version");
    }

    // checkVersion: the first ab1 is kept; a different one, or an empty one, makes NOAB for good.
    @Test
    public void abVersionTurnsNoabOnMismatch() throws Exception {
        // Trace: "A" is stored and kept. A second "A" still matches. "B" differs and turns the
        // group into NOAB. After that even "A" stays NOAB. With bi_sp cleared, an empty ab1 also
        // gives NOAB.
        assertEquals("A", abOf("A"));
        assertEquals("A", abOf("A"));
        assertEquals("NOAB", abOf("B"));
        assertEquals("NOAB", abOf("A"));
        sp.edit().clear().commit();
        assertEquals("NOAB", abOf(""));
    }

    // isInDay: true while fewer than the given number of whole days have passed since first open.
    @Test
    public void isInDayBoundaries() {
        long now = System.currentTimeMillis();
        // One minute short of a full day means zero whole days have passed, so isInDay(1) holds
        // and isInDay(0) does not.
        sp.edit().putLong("BI_USER_FIRST_TIME_KEY", now - DAY + 60_000).commit();
        DoodleBI.onCreate(app(), "af");
        DoodleBI bi = DoodleBI.getInstance();
        assertTrue(bi.isInDay(1));
        assertFalse(bi.isInDay(0));
        // Exactly one day means one whole day has passed, so isInDay(1) is now false and
        // isInDay(2) is true.
        sp.edit().putLong("BI_USER_FIRST_TIME_KEY", now - DAY).commit();
        assertFalse(bi.isInDay(1));
        assertTrue(bi.isInDay(2));
    }

    // User check: not on the first day; a user the server knows (USER_EXIST) stays recorded.
    @Test
    public void userCheckWaitsADayAndKeepsKnownUser() throws Exception {
        DoodleBI.onCreate(app(), "af-k");
        // A new user only gets a first-open time written, and no check is sent on that first day.
        assertTrue(await(() -> sp.contains("BI_USER_FIRST_TIME_KEY")));
        assertTrue(SERVER.userChecks.isEmpty());
        TestHost.reset();
        sp.edit().putLong("BI_USER_FIRST_TIME_KEY", System.currentTimeMillis() - 2 * DAY).commit();
        // A session for af-k is seeded on the fake server before the second start, and the checker
        // then treats the user as existing.
        SERVER.sessions.add("{\"session\":{\"appsflyer_id\":\"af-k\"}}");
        DoodleBI.onCreate(app(), "af-k");
        assertTrue(await(() -> UserExistenceChecker.getInstance().isUserConvincedExist()));
        DoodleBI.recordInAppPurchaseNoCheck(1f, 0);
        assertTrue(await(() -> !SERVER.adRecords.isEmpty()));
    }

    // Sessions: a restart within 10 minutes keeps the session; after 10 minutes a new one is posted.
    @Test
    public void sessionRenewsAfterTenMinutes() throws Exception {
        ActivityController<MainActivity> game = start();
        String first = DoodleBI.getInstance().getCurrSessionID();
        game.pause().stop();
        // Nine minutes of inactivity is under the limit, so the restart keeps the same session id.
        SessionLogger.getInstance().setLastActiveTime(System.currentTimeMillis() - 9 * 60_000);
        game.restart();
        assertEquals(first, DoodleBI.getInstance().getCurrSessionID());
        game.stop();
        // Exactly ten minutes is enough to start a new session, so the limit is inclusive. The new
        // id must also be the one in the second posted session.
        SessionLogger.getInstance().setLastActiveTime(System.currentTimeMillis() - 10 * 60_000);
        game.restart();
        String second = DoodleBI.getInstance().getCurrSessionID();
        assertNotEquals(first, second);
        assertTrue(await(() -> SERVER.sessions.size() == 2));
        assertEquals(second, text(session(1), "session_id"));
    }

    // Batches: events less than 5 s apart go in one batch, committed 5 s after the last one.
    @Test
    public void eventsBatchUntilFiveQuietSeconds() throws Exception {
        start();
        DoodleBI bi = DoodleBI.getInstance();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        bi.logEvent("a", null);
        drain();
        // Event b comes 3 s after a, inside the 5 s window, so both end up in one batch.
        main.idleFor(Duration.ofSeconds(3));
        bi.logEvent("b", null);
        drain();
        // 4990 ms after b is 10 ms short of five quiet seconds, so no batch may have been posted
        // yet.
        main.idleFor(Duration.ofMillis(4990));
        drainPosts();
        assertTrue(SERVER.events.isEmpty());
        JsonArray batch = flush(1).getAsJsonArray("events");
        assertEquals("[\"a\",\"b\"]", names(batch));
        bi.logEvent("c", null);
        // c arrives after the first batch was committed, so it starts the second batch on its own.
        assertEquals("[\"c\"]", names(flush(2).getAsJsonArray("events")));
    }

    private static String names(JsonArray events) {
        JsonArray names = new JsonArray();
        // Collects each event's event_name in order so the batch can be compared as a JSON array
        // string.
        events.forEach(e -> names.add(e.getAsJsonObject().get("event_name")));
        return names.toString();
    }

    // Country: the SIM's country if listed, else the locale's, also when there is no SIM country.
    @Test
    public void countryBySimThenLocale() {
        ShadowTelephonyManager tm = shadowOf(app().getSystemService(TelephonyManager.class));
        Locale saved = Locale.getDefault();
        try {
            // The default locale is set to Japan so the fallback has a known country. The finally
            // block restores the saved locale for later tests.
            Locale.setDefault(Locale.JAPAN);
            tm.setSimCountryIso("fr");
            // A listed SIM country is used and returned in upper case.
            assertEquals("FR", CountryDetector.detectCountry(app()));
            // "zz" is not a listed country, so the locale's country is used, as it is when the SIM
            // country is null.
            tm.setSimCountryIso("zz");
            assertEquals("JP", CountryDetector.detectCountry(app()));
            tm.setSimCountryIso(null);
            assertEquals("JP", CountryDetector.detectCountry(app()));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
