/*
 * Loads and shows a header-bidded Audience Network interstitial. create stores the bid info and
 * listener, sets loadStatus to 0, builds the waterfall and starts an asynchronous bidder-token
 * fetch; onBidTokenReady then calls load. load runs a one-bidder auction. A bid above the
 * threshold writes its price, encrypted CPM and currency into bidInfo, and loadAdWithBid creates
 * and loads a new InterstitialAd. The ad callbacks drive loadStatus (3 on error, 0 after
 * dismissal) and pass events on to the listener. show reports the display to the auction and
 * reports revenue from the bidInfo values.
 */
package com.doodlemobile.helper.bidding;

import com.doodlemobile.helper.DoodleLog;
import com.doodlemobile.helper.InterstitialAdsListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.auction.Auction;
import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import ads.AdNetwork;
import ads.AdBidInfo;
import ads.VideoAdsListener;
import mediation.BaseInterstitialAds;

import app.bidding.TokenCallback;
import app.bidding.BidUtils;
import app.bidding.BidWaterfall;
import app.bidding.BidderTokenTask;

public class InterstitialFacebookBiddingAds extends BaseInterstitialAds implements TokenCallback {


    /**
     * Built once in create and reused by every InterstitialAd that loadAdWithBid creates.
     */
    protected InterstitialAdListener adListener;
    protected InterstitialAd interstitialAd;
    protected Auction auction;
    protected WaterfallEntry winningEntry;
    protected BidWaterfall bidConfig;
    /**
     * Set by onBidTokenReady and passed to the bidder on every load.
     */
    protected String bidToken;

    private void destroyInterstitialAd() {
        // Destroys and drops the current ad so that only one InterstitialAd is held at a time.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    void createAdListener() {
        adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialDisplayed();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", "onInterstitialDismissed facebook" + index);
                // Status 0 makes canLoad true again, so a new load can start after the ad is
                // closed.
                loadStatus = 0;
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialDismissed();
                    interstitialListener.onInterstitialFinished();
                }
                afterDismissed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Status 3 is one of the two states canLoad accepts, so a failed load can be
                // retried.
                loadStatus = 3;
                DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", "result LoadFbAd" + index + " failed! error_code=" + adError.getErrorCode() + " " + adError.getErrorMessage());
                if (interstitialListener != null)
                    interstitialListener.onInterstitialFailed(AdNetwork.FacebookBidder, adError.getErrorCode(), index);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", "onInterstitialLoaded facebook" + index);
                // This callback sets no loadStatus value directly; isLoaded and show only accept
                // status 2.
                markLoaded();

                if (interstitialListener != null)
                    interstitialListener.onInterstitialLoaded(index);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

                // Reports the revenue stored at auction time divided by 1000; for example, a
                // stored price of 2.5 is reported as 0.0025.
                if (interstitialListener != null && bidInfo != null)
                    interstitialListener.onImpressionRevenue(AdNetwork.FacebookBidder, bidInfo.price / 1000.0f, bidInfo.encryptedCpm, bidInfo.currency, bidInfo.placementId);
            }
        };


    }

    /**
     * Any previous ad is destroyed first, then status becomes 1, which blocks canLoad while this
     * ad loads. The placement id comes from the bid, not from bidInfo.
     */
    public void loadAdWithBid(final Bid bid) {

        DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", "initializeFBAdsWithBid");
        // Create and load an interstitial ad
        destroyInterstitialAd();

        loadStatus = 1;

        interstitialAd = new InterstitialAd(mediationContext.getContext(), bid.getPlacementId());

        InterstitialAd.InterstitialLoadAdConfig config = interstitialAd
                .buildLoadAdConfig()
                .withAdListener(adListener)
                .withBid(bid.getPayload())
                .build();

        interstitialAd.loadAd(config);
    }


    @Override
    public void onBidTokenReady(String bidderName, String tokenString) {
        bidToken = tokenString;
        DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", "onBidTokenReady: " + tokenString);
        // A null or empty token is stored but starts no load.
        if (bidToken != null && !bidToken.equals(""))
            load();
    }

    @Override
    public void destroy() {

        // The base class cleanup runs before this class releases its InterstitialAd.
        super.destroy();
        destroyInterstitialAd();
    }


    @Override
    public boolean canLoad() {
        // Only idle (0) and failed (3) states allow a load; in-flight (1) and loaded (2) do not.
        return loadStatus == 0 || loadStatus == 3;
    }

    @Override
    public boolean isLoaded() {
        return loadStatus == 2;
    }

    @Override
    public void load() {

        // In debug mode this check is skipped, so a load can start in any status.
        if (!DoodleLog.debugMode && !canLoad()) {
            return;
        }
        // bidInfo is set in create; without it no auction can be built or priced.
        if (bidInfo == null) return;
        // Clearing the price means a failed auction leaves 0, not the last win, for later revenue
        // reports.
        bidInfo.price = 0.0f;

        // The status stays 0 while the auction runs, so canLoad returns true until loadAdWithBid
        // sets 1.
        loadStatus = 0;

        DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", "FBBidding: runAuction: " + loadStatus);

        // The bidder is built from bidInfo and the current token in the interstitial format.
        auction = new Auction.Builder().addBidder(BidUtils.createBidder(bidInfo, bidToken, FacebookAdBidFormat.INTERSTITIAL))
                .build();

        final AuctionListener listener = new AuctionListener() {
            @Override
            public void onAuctionCompleted(Waterfall waterfall) {
                try {
                    DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", " auctionDidCompleteWithWaterfall:" + auction + " waterfall:" + waterfall);

                    Iterable< WaterfallEntry > entries;
                    String name;
                    Bid bid;
                    if (waterfall != null) {

                        entries = waterfall.entries();

                        for (WaterfallEntry entry : entries) {
                            name = entry.getEntryName();
                            DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", " bidding result item:" + name);
                            bid = entry.getBid();

                            if (bid == null) continue;

                            if ("FACEBOOK_BIDDER".equals(name)) {

                                winningEntry = entry;
                                // Uses the same scaling as the banner: getPrice 250 becomes 2.5.
                                // It passes when that is above the negated bidFloor; for example,
                                // bidFloor -1.5 gives a threshold of 1.5.
                                float facebook_price = (float) (bid.getPrice()) / 100.0f;
                                DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", " bidding result facebook price:" + bid.getPrice());

                                if (facebook_price > bidInfo.bidFloor * -1.0f) {

                                    // The price, encrypted CPM and currency are stored before
                                    // loading, so the impression and show revenue reports use this
                                    // bid's values.
                                    bidInfo.price = facebook_price;
                                    bidInfo.encryptedCpm = bid.getEncryptedCpm();
                                    bidInfo.currency = bid.getCurrency();
                                    loadAdWithBid(bid);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when no FACEBOOK_BIDDER entry with a bid clears the threshold or the
                    // waterfall is null. Status 3 allows a retry.
                    loadStatus = 3;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The auction runs remotely when the static BidUtils.token is non-empty; otherwise it runs
        // locally against bidConfig.
        if(BidUtils.token!=null && (!BidUtils.token.equals("")))
            auction.startRemoteAuction(BidUtils.token, bidConfig, listener);
        else auction.startAuction(bidConfig, listener);
    }
    @Override
    public boolean show() {

        // Requires an ad object, status 2 and the SDK's own loaded flag all at once; otherwise
        // nothing happens and the method returns false.
        if (interstitialAd != null && loadStatus == 2 && interstitialAd.isAdLoaded()) {
            try {
                // An invalidated ad is not shown. The status is reset to 0 and a fresh auction
                // starts, and the caller gets false.
                if (interstitialAd.isAdInvalidated()) {
                    DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", "show interstitial failed invalidated, facebook" + index);
                    loadStatus = 0;
                    load();
                    return false;
                }
                // The auction is told which entry was displayed before the ad is shown.
                auction.notifyDisplayWinner(winningEntry);
                interstitialAd.show();

                if (interstitialListener != null) {
                    interstitialListener.onInterstitialShow(AdNetwork.FacebookBidder);
                    // Uses the same price / 1000 value as the impression callback.
                    interstitialListener.onShowRevenue(AdNetwork.FacebookBidder, bidInfo.price / 1000.0f, bidInfo.encryptedCpm, bidInfo.currency, bidInfo.placementId);
                }

            } catch (IllegalStateException ise) {
                DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", "facebook" + index + " show error on show()");
            }
            if (interstitialListener != null)
                interstitialListener.afterInterstitialShow();

            DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", "show interstitial success facebook" + index);
            return true;
        }
        return false;
    }

    @Override
    public void create(AdBidInfo bidInfo, int placement, VideoAdsListener context, InterstitialAdsListener listener) {


        interstitialListener = listener;
        mediationContext = context;
        this.bidInfo = bidInfo;
        index = placement;
        // Starting at 0 makes canLoad true for the first load triggered by the token.
        loadStatus = 0;

        DoodleLog.log(DoodleLog.level,"InterstitialFacebookBiddingAds", "create");

        createAdListener();

        // The waterfall is built from the interstitial configs, not from the banner configs.
        bidConfig = BidUtils.buildWaterfall(context.getInterstitialConfigs());

        // The token arrives asynchronously through onBidTokenReady, which makes the first load
        // call.
        new BidderTokenTask(context.getContext(), this).execute(false, true);
    }
}
