package com.talberix.vigormahjong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import bi.BiServer;

/**
 * What the tests share. Robolectric keeps one class loader for the whole run, so the app's
 * singletons outlive a test: reset() forgets them, so that each test starts the app anew.
 */
public final class TestHost {

    /** One BI server for the run: DoodleBI reads its URLs once, when it first loads. */
    public static final BiServer SERVER;

    static {
        // The properties must be set before DoodleBI first loads, because it reads its URLs only
        // then.
        try {
            SERVER = BiServer.start();
        } catch (java.io.IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped.
            throw new IllegalStateException(e);
        }
        System.setProperty("doodle_bi.ad_url", SERVER.adUrl());
        System.setProperty("doodle_bi.event_url", SERVER.eventUrl());
    }

    private TestHost() {
    }

    public static void reset() throws Exception {
        String[][] singletons = {
                {"com.doodlemobile.doodle_bi.DoodleBI", "instance"},
                {"com.doodlemobile.doodle_bi.SessionLogger", "instance"},
                {"com.doodlemobile.doodle_bi.EventLogger", "instance"},
                {"com.doodlemobile.doodle_bi.AdShowRecorder", "instance"},
                {"com.doodlemobile.doodle_bi.UserExistenceChecker", "instance"},
                {"com.doodlemobile.doodle_bi.db.BiDatabase", "instance"},
                {"com.google.firebase.analytics.FirebaseAnalytics", "instance"},
                {"app.telemetry.CountryDetector", "cachedCountry"},
        };
        for (String[] singleton : singletons) {
            // A missing class or field throws here, which fails the setup of every test.
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // The owner is null because the fields are static.
            field.set(null, null);
        }
        // These are cleared so that a check_user in a new test finds no earlier bodies and gets
        // USER_NOT.
        SERVER.sessions.clear();
        SERVER.userChecks.clear();
        SERVER.adRecords.clear();
        SERVER.events.clear();
        UnityPlayer.messages.clear();
        AppsFlyerLib.getInstance().events.clear();
        FacebookBidder.clearBidPrice();
        RewardedVideoAd.viewerSkips = false;
        AdView.setPaidValueMicros(0);
        InterstitialAd.setPaidValueMicros(0);
        RewardedAd.setPaidValueMicros(0);
    }

    /** Runs what is due on the main looper until the condition holds, or about 30 seconds pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 600 rounds with a 50 ms sleep each come to about 30 seconds.
        for (int i = 0; i < 600; i++) {
            // Due tasks are run before each check, because the condition is often set by posted
            // work.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            Thread.sleep(50);
        }
        return false;
    }
}
