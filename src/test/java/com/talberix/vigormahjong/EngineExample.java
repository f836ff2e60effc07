/*
 * Builds the game activity under Robolectric and calls it the way its engine side would, printing
 * each answer. Fake ad prices are set before the activity is built, so its ad loads see them. The
 * main looper is idled after each call that posts work. Finally the run prints the engine messages
 * and what the shared BI server received, then stops that server.
 */
package com.talberix.vigormahjong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bi.BiServer;

/**
 * The start: Robolectric, the Android host, launches MainActivity, and this does the engine's part.
 * It calls what the engine's scripts call and prints what comes back. Run by name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

    /**
     * Ten rounds of a 100 ms sleep followed by draining the paused main looper, about one second
     * in all. This gives background threads time to post work, which then actually runs.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(String call, Object answer) {
        System.out.println("engine> " + call + " = " + answer);
    }

    @Test
    public void play() throws Exception {
        // The BI server replacement; TestHost points DoodleBI's URLs at it.
        BiServer server = TestHost.SERVER;
        // The ad networks' servers: a Facebook bid of 95.00 CPM and the AdMob paid values.
        FacebookBidder.setBidPriceCents(9500);
        // Paid values are in micros, so 70000 is 0.07 and 5000 is 0.005 in the ad's currency.
        InterstitialAd.setPaidValueMicros(70000);
        RewardedAd.setPaidValueMicros(5000);

        // setup() runs create, start and resume, so the activity's startup work is done before any
        // engine call.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // Ads are initialised before the readiness checks below, since those ask about ads this
        // call loads.
        game.InitAds("3.1.7");
        game.internalHideFakeLoading();
        print("getPhoneQuality()", game.getPhoneQuality());
        print("getModel()", game.getModel());
        print("getDeviceCountry()", game.getDeviceCountry());
        print("CheckNetworkAccess()", game.CheckNetworkAccess());
        game.vibrate(40f);
        idle();

        print("internalBannerAdsReady()", game.internalBannerAdsReady());
        game.internalShowAdsBanner();
        idle();
        print("isBannerShowing()", game.isBannerShowing());
        game.internalHideAdsBanner();
        idle();
        print("isBannerShowing()", game.isBannerShowing());

        print("internalIsInterstitialAdsReady()", game.internalIsInterstitialAdsReady());
        game.internalShowAdsInterstitial();
        idle();

        print("internalIsVideoAdsReady()", game.internalIsVideoAdsReady());
        game.internalShowVideoAds();
        idle();

        game.internalRating();
        idle();
        game.appsflyerLog("level_up", "level", 3);
        idle();

        // The messages the activity sent back toward the engine through UnityPlayer, in the order
        // they were kept.
        for (String message : UnityPlayer.messages)
            System.out.println("engine< " + message);
        // Gives background BI uploads a second to reach the server before its lists are counted.
        Thread.sleep(1000);
        System.out.println("BI server: " + server.sessions.size() + " sessions, " + server.adRecords.size()
                + " ad records, " + server.events.size() + " event batches");
        for (String session : server.sessions)
            System.out.println("BI< " + session);
        for (String record : server.adRecords)
            System.out.println("BI< " + record);
        server.stop();
    }
}
