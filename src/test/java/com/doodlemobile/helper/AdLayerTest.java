/*
 * Exercises the ad layer through the game activity under Robolectric. Banners, interstitials and
 * rewarded videos are loaded, checked for readiness, shown, closed or skipped, and each outcome is
 * read from UnityPlayer's messages, the doodleads preferences or the view tree. The fake SDK
 * classes are steered before launch with static setters: paid value in micros, Facebook bid in
 * cents, and skipping the next show. Two nested activities swap in other ad configurations. The
 * last two tests cover the custom banner event and the manifest's content provider.
 */
package com.doodlemobile.helper;

import static com.unity3d.player.UnityPlayer.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.talberix.vigormahjong.MainActivity;
import com.talberix.vigormahjong.R;
import com.talberix.vigormahjong.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import ads.AdBidInfo;
import ads.AdNetwork;
import ads.AdPosition;
import ads.AdType;
import ads.AdmobBannerConfig;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * buildActivity(...).setup() takes the activity through create, start and resume.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Waits until every wanted message has appeared in UnityPlayer's messages with the "Platform."
     * prefix. The order in which they arrived is not checked.
     */
    private static boolean heard(String... wanted) throws InterruptedException {
        return TestHost.await(() -> {
            for (String message : wanted)
                if (!messages.contains("Platform." + message))
                    return false;
            return true;
        });
    }

    private static float savedEcpm(MainActivity game) {
        // Returns -1 when no interstitial eCPM has been saved yet.
        return game.getSharedPreferences("doodleads", Context.MODE_PRIVATE).getFloat("ecpmInterstitial", -1);
    }

    // Banner ready, shown in R.layout.admob's adBottom, hidden.
    @Test
    public void bannerShowsInAdBottomAndHides() throws Exception {
        MainActivity game = launch();
        assertTrue(TestHost.await(game::internalBannerAdsReady));
        assertFalse(game.isBannerShowing());
        game.internalShowAdsBanner();
        assertTrue(TestHost.await(game::isBannerShowing));
        // The banner is the first child of the adBottom container. Hiding it keeps the view but
        // sets it to GONE.
        View banner = ((ViewGroup) game.findViewById(R.id.adBottom)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        game.internalHideAdsBanner();
        assertTrue(TestHost.await(() -> !game.isBannerShowing()));
        assertEquals(View.GONE, banner.getVisibility());
    }

    // Interstitial shown and closed; the first eCPM saved (x1000) and the uservalue group it gives.
    @Test
    public void interstitialClosesAndFirstEcpmSetsUserGroup() throws Exception {
        // 70000 micros is 0.07 USD. Multiplied by 1000, that is the 70 expected as the saved eCPM.
        InterstitialAd.setPaidValueMicros(70000);
        MainActivity game = launch();
        assertTrue(TestHost.await(game::internalIsInterstitialAdsReady));
        // No custom extras exist until an eCPM has been saved. After the first show, they hold the
        // uservalue group "high".
        assertNull(game.getCustomEventExtrasBundle(AdType.Interstitial));
        game.internalShowAdsInterstitial();
        assertTrue(heard("OnInterstitialAdClosed()"));
        assertEquals(70f, savedEcpm(game), 0.01f);
        assertEquals("high", game.getCustomEventExtrasBundle(AdType.Interstitial)
                .getBundle("admob_custom_keyvals").getString("uservalue"));
        messages.clear();
        // A second show at 30000 micros leaves the saved value at 70, so only the first eCPM is
        // kept.
        InterstitialAd.setPaidValueMicros(30000);
        assertTrue(TestHost.await(game::internalIsInterstitialAdsReady));
        game.internalShowAdsInterstitial();
        assertTrue(heard("OnInterstitialAdClosed()"));
        assertEquals(70f, savedEcpm(game), 0.01f);
    }

    // Rewarded video ready, watched to the end (closed, value), then skipped.
    @Test
    public void videoClosesWithValueThenSkips() throws Exception {
        // 5000 micros appears as 0.005 in the GetAdsValue message.
        RewardedAd.setPaidValueMicros(5000);
        MainActivity game = launch();
        assertTrue(heard("OnVideoAdsReady(Admob)"));
        assertTrue(game.internalIsVideoAdsReady());
        game.internalShowVideoAds();
        // A video watched to the end sends both its close and its value, and must not send a skip.
        assertTrue(heard("OnVideoAdsClosed(Admob)", "GetAdsValue(1_0.005)"));
        assertFalse(messages.contains("Platform.OnVideoAdsSkipped()"));
        // Makes only the next show end as a skip, after a new video has become ready.
        RewardedAd.skipNextShow();
        assertTrue(TestHost.await(game::internalIsVideoAdsReady));
        game.internalShowVideoAds();
        assertTrue(heard("OnVideoAdsSkipped()"));
    }

    // Facebook bidding, floor and config order: a Facebook bid above the negated floor (90.01 > 90) is taken first.
    @Test
    public void facebookBidAboveFloorIsShownFirst() throws Exception {
        // 9001 cents is a 90.01 bid, above the 90 floor. AdMob's interstitial would pay 50000
        // micros, a saved eCPM of 50.
        FacebookBidder.setBidPriceCents(9001);
        InterstitialAd.setPaidValueMicros(50000);
        MainActivity game = launch();
        assertTrue(heard("OnVideoAdsReady(Admob)", "OnVideoAdsReady(FacebookBidder)"));
        game.internalShowVideoAds();
        game.internalShowAdsInterstitial();
        assertTrue(heard("OnVideoAdsClosed(Facebook)", "OnInterstitialAdClosed()"));
        // Because the Facebook bid wins, the Facebook video is shown and the AdMob video never
        // closes. The saved interstitial eCPM is the 90.01 bid, not 50.
        assertFalse(messages.contains("Platform.OnVideoAdsClosed(Admob)"));
        assertEquals(90.01f, savedEcpm(game), 0.001f);
    }

    // Facebook bidding, floor: a bid at the floor (90.00) loads no Facebook object.
    @Test
    public void facebookBidAtFloorIsPassedOver() throws Exception {
        // 9000 cents equals the floor exactly, and a bid must be strictly above it to load.
        FacebookBidder.setBidPriceCents(9000);
        launch();
        // Running an empty task on AsyncTask.SERIAL_EXECUTOR returns only after the tasks queued
        // there before it have run.
        CompletableFuture.runAsync(() -> { }, AsyncTask.SERIAL_EXECUTOR).get();
        assertTrue(heard("OnVideoAdsReady(Admob)"));
        assertFalse(messages.contains("Platform.OnVideoAdsReady(FacebookBidder)"));
    }

    /** The game with an AdMob video unit that fails every load; it counts the loads started. */
    public static class FailingVideoGame extends MainActivity {
        /**
         * Counts video requests, taking each Video extras lookup as one load started.
         */
        int videoLoads;

        @Override
        public AdBidInfo[] getVideoAdsConfigs() {
            // A single AdMob video unit with an empty id, which every load fails.
            return new AdBidInfo[]{new AdBidInfo(AdNetwork.Admob, "", 90f, 90f)};
        }

        @Override
        public Bundle getCustomEventExtrasBundle(AdType type) {
            if (type == AdType.Video)
                videoLoads++;
            return super.getCustomEventExtrasBundle(type);
        }
    }

    // Ready checks: a failed load is tried again; a running one only once DoodleConfig.loadTimeoutMillis has passed.
    @Test
    public void readyCheckRetriesFailedLoadAndHoldsRunningOne() throws Exception {
        FailingVideoGame game = Robolectric.buildActivity(FailingVideoGame.class).setup().get();
        // Setup starts one load. The failed load makes the next ready check start a second one.
        assertEquals(1, game.videoLoads);
        assertFalse(game.internalIsVideoAdsReady());
        assertEquals(2, game.videoLoads);
        // Advancing exactly loadTimeoutMillis does not restart a load that is still running. One
        // more millisecond does, so the timeout must be strictly exceeded.
        ShadowSystemClock.advanceBy(Duration.ofMillis(DoodleConfig.loadTimeoutMillis));
        game.internalIsVideoAdsReady();
        assertEquals(2, game.videoLoads);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        game.internalIsVideoAdsReady();
        assertEquals(3, game.videoLoads);
    }

    /** The game with one Facebook-bidding banner. */
    public static class BidBannerGame extends MainActivity {
        @Override
        public AdmobBannerConfig[] getAdmobBannerConfigs() {
            return new AdmobBannerConfig[]{new AdmobBannerConfig(AdNetwork.FacebookBidder, "fb-banner", true, AdPosition.Bottom, 30)};
        }
    }

    // Facebook bidding banner: the bid banner lands in adBottom, is shown, hidden, and shown again after its new load.
    @Test
    public void bidBannerShowsHidesAndShowsAgain() throws Exception {
        // A 3001-cent bid, 30.01.
        FacebookBidder.setBidPriceCents(3001);
        MainActivity game = Robolectric.buildActivity(BidBannerGame.class).setup().get();
        assertTrue(TestHost.await(game::internalBannerAdsReady));
        // The child in adBottom is the Facebook AdView, not AdMob's.
        assertTrue(((ViewGroup) game.findViewById(R.id.adBottom)).getChildAt(0) instanceof com.facebook.ads.AdView);
        game.internalShowAdsBanner();
        assertTrue(TestHost.await(game::isBannerShowing));
        game.internalHideAdsBanner();
        assertTrue(TestHost.await(() -> !game.isBannerShowing()));
        // After hiding, the banner has to become ready again before it can be shown.
        assertTrue(TestHost.await(game::internalBannerAdsReady));
        game.internalShowAdsBanner();
        assertTrue(TestHost.await(game::isBannerShowing));
    }

    // Facebook bidding banner: the game is closed while an auction runs; its result comes after the banner is gone.
    @Test
    public void bidBannerAuctionEndingAfterCloseLoadsNothing() throws Exception {
        ActivityController<BidBannerGame> controller = Robolectric.buildActivity(BidBannerGame.class).setup();
        // The serial executor and the main looper are drained so the start-up work finishes before
        // the bid price is set.
        CompletableFuture.runAsync(() -> { }, AsyncTask.SERIAL_EXECUTOR).get();
        shadowOf(Looper.getMainLooper()).idle();
        FacebookBidder.setBidPriceCents(3001);
        // The ready check returns false at this point. The activity is then destroyed before the
        // main looper is idled again.
        assertFalse(controller.get().internalBannerAdsReady());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever arrives after the destroy must leave DoodleLog reporting that no banner is
        // ready.
        assertFalse(DoodleLog.isBannerReady());
    }

    // Facebook bidding interstitial: outside debug mode an expired Facebook interstitial is not shown, and a new
    // auction loads one that is.
    @Test
    public void expiredBidInterstitialIsLoadedAgain() throws Exception {
        FacebookBidder.setBidPriceCents(9001);
        MainActivity game = launch();
        assertTrue(heard("OnVideoAdsReady(FacebookBidder)"));
        // Debug mode is turned off, and the hour that follows makes the loaded Facebook
        // interstitial count as expired.
        DoodleLog.debugMode = false;
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // The expired interstitial is not shown, so no close message arrives. The second show call
        // then succeeds with the newly loaded one, saving the same 90.01 bid.
        game.internalShowAdsInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(messages.contains("Platform.OnInterstitialAdClosed()"));
        game.internalShowAdsInterstitial();
        assertTrue(heard("OnInterstitialAdClosed()"));
        assertEquals(90.01f, savedEcpm(game), 0.001f);
    }

    // DDCustomEvent initializes, loads the unit's AdView through BannerAdLoader, destroys it;
    // an adapter that loaded no banner is destroyed too.
    @Test
    public void customEventLoadsAndDestroysBanner() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Destroying an adapter that never loaded a banner must not throw.
        new DDCustomEvent().onDestroy();
        DDCustomEvent event = new DDCustomEvent();
        boolean[] initialized = {false};
        // The initialization callback has already run when initialize returns, as the assertion
        // right after it shows.
        event.initialize(context, () -> initialized[0] = true, new ArrayList<>());
        assertTrue(initialized[0]);
        Bundle server = new Bundle();
        // The "parameter" server value names the unit whose AdView the adapter loads.
        server.putString("parameter", "unit");
        List<MediationBannerAd> loaded = new ArrayList<>();
        event.loadBannerAd(new MediationBannerAdConfiguration(context, server, AdSize.BANNER),
                new MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>() {
                    @Override
                    public MediationBannerAdCallback onSuccess(MediationBannerAd ad) {
                        loaded.add(ad);
                        return null;
                    }

                    @Override
                    public void onFailure(AdError error) {
                    }
                });
        assertTrue(TestHost.await(() -> loaded.size() == 1));
        AdView view = (AdView) loaded.get(0).getView();
        event.onDestroy();
        // Loading the destroyed adapter's view again and idling must not deliver a second banner
        // to the callback.
        view.loadAd(new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());
    }

    // The manifest's AudienceNetworkContentProvider2 is started with the app.
    @Test
    public void providerStartsWithApp() {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.talberix.vigormahjong.AudienceNetworkContentProvider");
        assertSame(AudienceNetworkContentProvider2.class, client.getLocalContentProvider().getClass());
    }
}
