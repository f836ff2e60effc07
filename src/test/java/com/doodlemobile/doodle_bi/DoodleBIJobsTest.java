/*
 * Drives the BI layer end to end under Robolectric, after TestHost.reset at the start of every
 * test. Each test starts the game activity, sometimes after calling DoodleBI.onCreate itself, then
 * makes BI calls. It then checks four places: the fake server's sessions, events, adRecords and
 * userChecks lists, AppsFlyer's event list, and Firebase's event list. Server posts complete off
 * the test thread, so assertions on them go through await or flush instead of reading the lists at
 * once.
 */
package com.doodlemobile.doodle_bi;

import static com.doodlemobile.doodle_bi.Bi.*;
import static com.talberix.vigormahjong.TestHost.SERVER;
import static com.talberix.vigormahjong.TestHost.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.doodlemobile.doodle_bi.db.BiDatabase;
import com.doodlemobile.doodle_bi.session.Session;
import com.doodlemobile.helper.DoodleLog;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.talberix.vigormahjong.MainActivity;
import com.talberix.vigormahjong.TestHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.AdNetwork;
import ads.AdType;

/** The BI layer's jobs, started as the app and a game start them. */
@RunWith(RobolectricTestRunner.class)
public class DoodleBIJobsTest {

    /**
     * This is the list AppsFlyerLib exposes, and it is taken when the test instance is built. The
     * assertions read its entries as an event name followed by its value map, such as "level_up
     * {level=3}".
     */
    private final List<String> af = AppsFlyerLib.getInstance().events;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    // appsflyerLog reaches AppsFlyer; conversion data reaches the event batches.
    @Test
    public void appsflyerLogAndConversionData() throws Exception {
        // Conversion data is set before the game starts, and the test then expects its
        // media_source and campaign as top-level fields of the first event batch.
        AppsFlyerLib.getInstance().setConversionData(Map.<String, Object>of("media_source", "ms9", "campaign", "c9"));
        MainActivity game = start().get();
        // appsflyerLog takes the event name followed by key/value pairs. With no pairs the entry
        // carries an empty map, as the "tutorial_done {}" expected below shows.
        game.appsflyerLog("level_up", "level", 3);
        game.appsflyerLog("tutorial_done");
        assertTrue(af.containsAll(List.of("level_up {level=3}", "tutorial_done {}")));
        // The null parameters still produce a batch. This event exists only so there is a batch
        // whose top-level fields can be checked for the attribution values.
        DoodleBI.getInstance().logEvent("e9", null);
        JsonObject batch = flush(1);
        assertEquals("ms9", text(batch, "media_source"));
        assertEquals("c9", text(batch, "campaign"));
    }

    // InitAds re-posts the session, and ad records carry, the new version.
    @Test
    public void initAdsRepostsSessionWithVersion() throws Exception {
        // InitAds runs after the start has already posted the first session, so the session gets
        // posted a second time.
        start().get().InitAds("2.0.1");
        // The second post must carry the new version as both app_version and ab_test_version,
        // while keeping the first post's session_id.
        assertTrue(await(() -> SERVER.sessions.size() == 2));
        assertEquals("2.0.1", text(json(SERVER.sessions, 1), "app_version"));
        assertEquals("2.0.1", text(session(1), "ab_test_version"));
        assertEquals(text(session(0), "session_id"), text(session(1), "session_id"));
        // The purchase is made only to produce an ad record, so the test can see that ad records
        // also take the new version.
        DoodleBI.recordInAppPurchaseNoCheck(1f, 0);
        assertTrue(await(() -> !SERVER.adRecords.isEmpty()));
        assertEquals("2.0.1", text(ad(0), "ab_test_version"));
    }

    // The start posts the session and gets its id back; bi_session_syn follows; the listener is told.
    @Test
    public void startPostsSessionSyncsAndTellsListener() throws Exception {
        List<Session> told = new ArrayList<>();
        // The four-argument onCreate registers told::add before start, so the listener sees the
        // Session produced by the start.
        DoodleBI.onCreate(app(), "af-12", "A", told::add);
        start();
        // Waits until the first Session the listener received reports status 1. Its id must then
        // match both the current session id and the posted session_id.
        assertTrue(await(() -> !told.isEmpty() && told.get(0).getStatus() == 1));
        String id = DoodleBI.getInstance().getCurrSessionID();
        assertEquals(id, text(session(0), "session_id"));
        assertEquals(id, told.get(0).getSessionID());
        assertEquals("af-12", text(session(0), "appsflyer_id"));
        // Advancing the main looper by one minute comes before the check for the sync event. The
        // quotes around bi_session_syn make only that exact event name match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(await(() -> SERVER.events.stream().anyMatch(e -> e.contains("\"bi_session_syn\""))));
    }

    // logEvent batches arrive with the device and attribution fields.
    @Test
    public void logEventBatchCarriesDeviceAndUser() throws Exception {
        start();
        DoodleBI.getInstance().logEvent("level_end", Map.of("level", 3));
        JsonObject batch = flush(1);
        // Each batch holds its events in an "events" array, and each event keeps its parameters
        // under "record".
        JsonObject event = batch.getAsJsonArray("events").get(0).getAsJsonObject();
        assertEquals("level_end", text(event, "event_name"));
        assertEquals(3, event.getAsJsonObject("record").get("level").getAsInt());
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app()), text(batch, "appsflyer_id"));
        assertEquals(DoodleBI.getInstance().getCurrSessionID(), text(batch, "session_id"));
        assertEquals(app().getPackageName(), text(batch, "app_id"));
        assertEquals(Build.MANUFACTURER, text(batch, "manufacturer"));
        assertEquals(Build.VERSION.SDK_INT, batch.get("os_api_version").getAsInt());
        // The device and attribution fields sit on the batch itself, not on each event. With no
        // A/B group passed to onCreate, ab_test_version reads NOAB.
        assertEquals("US", text(batch, "country"));
        assertEquals("NOAB", text(batch, "ab_test_version"));
        assertEquals("DDW-1.0", text(batch, "bi_version"));
    }

    // logOnlyOnceEvent records a key once, in the Room table.
    @Test
    public void onlyOnceEventRecordsKeyOnce() throws Exception {
        start();
        DoodleBI bi = DoodleBI.getInstance();
        // The key combines the group and the name, so the repeated step1 call is expected to add
        // nothing, while step2 adds a new key.
        bi.logOnlyOnceEvent("tutorial", "step1", null);
        bi.logOnlyOnceEvent("tutorial", "step1", null);
        bi.logOnlyOnceEvent("tutorial", "step2", null);
        // The Room count is read through bi.executor rather than on the test thread. It looks up
        // the joined key "tutorial_step1".
        assertEquals(1, (int) CompletableFuture.supplyAsync(
                () -> BiDatabase.getInstance().getDao().countByKey("tutorial_step1"), bi.executor).get());
        // Only two events reach the batch: step1 once and step2 once.
        assertEquals(2, flush(1).getAsJsonArray("events").size());
    }

    // A user first seen a day ago is checked; USER_NOT stops all recording.
    @Test
    public void unknownUserIsCheckedAndNotRecorded() throws Exception {
        // 25 * 3_600_000 = 90,000,000 ms, which is more than a day's 86,400,000, so the stored
        // first-seen time makes the user old enough to be checked.
        app().getSharedPreferences("bi_sp", 0).edit()
                .putLong("BI_USER_FIRST_TIME_KEY", System.currentTimeMillis() - 25 * 3_600_000L).commit();
        DoodleBI.onCreate(app(), "af-15");
        // No session for af-15 is seeded on the fake server here. In DoodleBIRulesTest, a session
        // for the same id is seeded first, and that user stays recorded.
        assertTrue(await(() -> !UserExistenceChecker.getInstance().shouldRecord()));
        assertEquals("af-15", text(json(SERVER.userChecks, 0), "af_id"));
        // The game is built directly instead of through start(), after recording has already been
        // turned off.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.InitAds("2.0");
        DoodleBI.getInstance().logEvent("e", null);
        DoodleLog.biListener.onAdImpression(AdNetwork.Admob, AdType.Video, 0.1f, null, "USD", "p");
        DoodleBI.recordInAppPurchaseNoCheck(1f, 0);
        // Six seconds is longer than the five quiet seconds a batch waits for. drainPosts then
        // flushes pending posts, so an empty server really means nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        drainPosts();
        assertTrue(SERVER.sessions.isEmpty() && SERVER.events.isEmpty() && SERVER.adRecords.isEmpty());
    }

    // A rewarded video's impression becomes an ad record, raises the LTV and fires grt_* events.
    @Test
    public void adImpressionRecordedRaisesLtvAndGrt() throws Exception {
        // 120000 micros is 0.12 USD, the value the LTV and the ecpm assertions below expect.
        RewardedAd.setPaidValueMicros(120000);
        MainActivity game = start().get();
        assertTrue(await(game::internalIsVideoAdsReady));
        game.internalShowVideoAds();
        // Waiting for grt_7d_ltv_10 and for two ad records together. The second record is the
        // impression checked below.
        assertTrue(await(() -> af.contains("grt_7d_ltv_10 {}") && SERVER.adRecords.size() == 2));
        assertEquals(0.12f, DoodleBI.getInstance().getUserLtv(), 1e-6f);
        // An LTV of 0.12 reaches the _5 and _10 events in each window checked, but not _15. That
        // fits thresholds read in cents: 12 is at least 10 but below 15.
        assertTrue(af.containsAll(List.of("grt_1d_ltv_5 {}", "grt_1d_ltv_10 {}", "grt_3d_ltv_10 {}")));
        assertFalse(af.contains("grt_1d_ltv_15 {}"));
        JsonObject rec = ad(1);
        assertTrue(rec.get("impression").getAsBoolean());
        assertEquals(0.12f, rec.get("ecpm").getAsFloat(), 1e-6f);
        assertEquals(AdType.Video.ordinal(), rec.get("ad_type").getAsInt());
        assertEquals("Admob", text(rec, "ad_provider_2"));
        assertEquals(DoodleBI.getInstance().getCurrSessionID(), text(rec, "session_id"));
    }

    // setABVersion, setAdPlacement and the in-app purchases shape the records.
    @Test
    public void abPlacementAndPurchasesShapeRecords() throws Exception {
        start();
        // The three setABVersion values and placement 7 must show up on the next ad record.
        DoodleBI.setABVersion("a1", "iap", "sk");
        DoodleBI.getInstance().setAdPlacement(7);
        DoodleLog.biListener.onAdImpression(AdNetwork.Admob, AdType.Interstitial, 0.05f, null, "USD", "unit");
        DoodleBI.recordInAppPurchase(1.99f, 3, "gems", "EUR");
        DoodleBI.recordInAppPurchaseNoCheck(0.5f, 4);
        assertTrue(await(() -> SERVER.adRecords.size() == 3));
        // shape() yields "a1 iap sk 7": the three A/B fields, then placement 7 as ad_scenario. The
        // AdMob unit name is expected in placement_id.
        assertEquals("a1 iap sk 7 unit USD true", shape(ad(0)) + " " + text(ad(0), "placement_id")
                + " " + text(ad(0), "cur_code") + " " + ad(0).get("impression"));
        // A purchase record has ad_provider -1, and its integer argument goes into ad_type. It
        // carries the sku and currency given, and its price is stored as ecpm.
        assertEquals("-1 3 gems EUR 1.99", provider(ad(1)) + " " + text(ad(1), "sku") + " "
                + text(ad(1), "cur_code") + " " + ad(1).get("ecpm"));
        // recordInAppPurchaseNoCheck gives no sku or currency, so both read as empty, which leaves
        // the two trailing spaces in the expected string.
        assertEquals("-1 4  ", provider(ad(2)) + " " + text(ad(2), "sku") + " " + text(ad(2), "cur_code"));
        // 0.05 + 1.99 + 0.5 = 2.54. The EUR price is added to the LTV at its face value.
        assertEquals(2.54f, DoodleBI.getInstance().getUserLtv(), 1e-5f);
    }

    /**
     * ad_scenario is printed as a raw JsonElement, so a number appears without quotes.
     */
    private static String shape(JsonObject r) {
        return text(r, "ab_test_version_1") + " " + text(r, "ab_test_version_2") + " "
                + text(r, "ab_test_version_3") + " " + r.get("ad_scenario");
    }

    /**
     * Both fields are printed as raw JsonElements, so numeric values such as -1 appear as plain
     * digits.
     */
    private static String provider(JsonObject r) {
        return r.get("ad_provider") + " " + r.get("ad_type");
    }

    // The ad-count behaviours fire their AppsFlyer events at their thresholds.
    @Test
    public void adCountBehavioursFireAtThresholds() throws Exception {
        start();
        DoodleBI bi = DoodleBI.getInstance();
        // Each behaviour takes a window in hours, a type code and the counts at which it fires.
        // Their events appear in the filtered list below.
        bi.addAdditionalAdEventLoggingBehavior(new DoodleBI.AdEventLoggingBehavior(24, 1, new int[]{1, 3}));
        bi.addAdditionalAdEventLoggingBehavior(new DoodleBI.AdEventLoggingBehavior(48, 2, new int[]{2}));
        bi.setAf7DaysAdLoggingBehavior(new int[]{2, 3}, true, true);
        // The impressions come in the order video, interstitial, video, video.
        for (AdType t : new AdType[]{AdType.Video, AdType.Interstitial, AdType.Video, AdType.Video})
            DoodleLog.biListener.onAdImpression(AdNetwork.Admob, t, 0.01f, null, "USD", "p");
        // The filter keeps only events that start with "wa". After those four impressions it
        // expects exactly these four events, in this order.
        assertEquals(List.of("watch_video_in_in24_hours_count_1 {}", "waych_ad_in_in48_hours_count_2 {}",
                "watch_video_in7_count_2 {}", "watch_video_in_in24_hours_count_3 {}"),
                af.stream().filter(e -> e.startsWith("wa")).collect(Collectors.toList()));
    }

    // The revenue events reach Firebase and AppsFlyer; onCreate's ab1 is the A/B group.
    @Test
    public void revenueEventsAndAbGroup() throws Exception {
        // The ab1 passed here, "B", becomes the session's ab_test_version.
        DoodleBI.onCreate(app(), "af-18", "B");
        start();
        assertEquals("B", text(session(0), "ab_test_version"));
        DoodleBI bi = DoodleBI.getInstance();
        bi.LogTaichiTroasFirebaseAdRevenueEvent(0.5f);
        bi.LogAroFirebaseAdRevenueEvent(0.25f);
        bi.LogFbvoAppsflyerAdRevenueEvent(0.5f);
        bi.LogAfAdViewRevenueEvent(0.25f);
        // Both Firebase events carry the amount as value and USD as currency. The event names
        // differ between the two calls.
        assertEquals(List.of("Total_Ads_Revenue_001_v3 Bundle[{value=0.5, currency=USD}]",
                "ad_impression Bundle[{value=0.25, currency=USD}]"), FirebaseAnalytics.getInstance(app()).events);
        // The AppsFlyer list must equal these two entries exactly, so nothing else may have been
        // logged to AppsFlyer during the start in this test.
        assertEquals(List.of("af_purchase {af_currency=USD, af_revenue=0.5, af_content_id=fbvo, af_content_type=sku}",
                "af_ad_view {af_currency=USD, af_revenue=0.25}"), af);
    }
}
