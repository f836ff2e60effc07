/*
 * Shows a header-bidded Audience Network 50dp banner. create builds the AdView, either places it
 * in an inflated overlay layout or hands it to a view listener, hides it, builds the waterfall and
 * starts an asynchronous bidder-token fetch. When the token arrives, onBidTokenReady calls load,
 * which runs a one-bidder auction. A winning bid above the threshold is loaded on the main thread
 * through loadAdWithBid. The AdListener callbacks set loadStatus to 2 on success or 3 on error,
 * and show toggles visibility. loadStatus is shared with the base class: 1 while a request is in
 * flight, 2 when loaded, 3 on failure, and 4 once shown.
 */
package com.doodlemobile.helper.bidding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.doodlemobile.helper.BannerAdsListener;
import com.doodlemobile.helper.BaseBannerAds;
import com.doodlemobile.helper.DoodleLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.biddingkit.auction.Auction;
import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import mediation.BannerConfig;
import mediation.BannerViewListener;
import ads.VideoAdsListener;

import app.bidding.TokenCallback;
import app.bidding.BidWaterfall;
import app.bidding.BidderTokenTask;
import app.bidding.BidUtils;

import res.LayoutIds;
import res.ViewIds;

public class BannerFacebookBiddingAds extends BaseBannerAds implements TokenCallback {

    /**
     * Created in create and set back to null by destroy; isLoaded, isShowing and show all return
     * false while it is null.
     */
    protected AdView adView;

    /**
     * Bound to the main looper, so Runnables posted to it run on the UI thread, where the AdView
     * must be used.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    protected VideoAdsListener mediationContext;
    protected AdListener adListener;
    protected Auction auction;

    protected WaterfallEntry winningEntry;

    /**
     * Built once in create and reused by every auction that load starts.
     */
    protected BidWaterfall bidConfig;

    /**
     * Filled in by onBidTokenReady; load returns without doing anything while it is null or empty.
     */
    protected String bidToken;

    protected BannerConfig bannerRequest;

    /**
     * Set only when this class inflates its own layout, so destroy can detach that layout from its
     * parent. It stays null when a BannerViewListener took the view instead.
     */
    protected View bannerLayout;

    private void destroyAdView() {
        // Nulling the field after destroy keeps later calls from reaching a destroyed view and
        // makes isLoaded report false.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    void createAdListener() {
        adListener =
                new AdListener() {
                    public void onAdClicked(Ad ad) {
                        DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "fbbanner" + index + "  " + label + " onAdClicked");
                    }

                    public void onAdLoaded(Ad ad) {
                        DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "fbbanner" + index + "  " + label + " onAdLoaded");

                        // Status 2 is the only value that makes isLoaded true and lets show(true)
                        // make the banner visible.
                        loadStatus = 2;

                        if (bannerListener != null)
                            bannerListener.onBannerLoaded(index);
                    }

                    public void onError(Ad ad, AdError error) {

                        // load treats status 3 like any non-busy state, so the next load call
                        // starts a new auction.
                        loadStatus = 3;

                        DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "load bidding fbbanner " + index + "  " + label + " failed! error_code=" + error.getErrorCode() + " " + error.getErrorMessage());

                        if (bannerListener != null)
                            bannerListener.onBannerLoadFailed(index);
                    }

                    public void onLoggingImpression(Ad ad) {
                        DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "fbbanner" + index + "  " + label + " onLoggingImpression");
                    }
                };
    }


    /**
     * Skips when a banner is already loaded. The ad call is posted to the main looper because the
     * auction callback may arrive on another thread; with no mediationContext nothing is posted
     * and loadStatus stays 1, and a banner destroyed before the post runs is not loaded.
     */
    public void loadAdWithBid(final Bid bid) {

        if(isLoaded()){
            return;
        }

        if(mediationContext!=null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adView == null) return;
                    DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "initializeFBAdsWithBid");
                    // Create and load a banner ad
                    loadStatus = 1;


                    // The config carries the shared listener and the winning bid's payload, so the
                    // SDK loads the creative chosen by the auction and reports back through
                    // createAdListener's callbacks.
                    AdView.AdViewLoadConfig config = adView
                            .buildLoadAdConfig()
                            .withAdListener(adListener)
                            .withBid(bid.getPayload())
                            .build();

                    adView.loadAd(config);

                    DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "fbbanner" + index + "  " + label + "load request");
                }
            });
        }
    }


    @Override
    public void onBidTokenReady(String bidderName, String tokenString) {
        bidToken = tokenString;
        DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "onBidTokenReady: " + tokenString);
        // A null or empty token starts nothing; the banner then waits until another token arrives.
        if (bidToken != null && !bidToken.equals("")) {

            load();

        }
    }

    @Override
    public void create(BannerConfig bannerRequest, int placement, VideoAdsListener context, BannerAdsListener listener) {
        // The listener, index and request are stored before the view is built, because the ad
        // callbacks and load read them later.
        bannerListener = listener;
        this.mediationContext = context;
        index = placement;
        this.bannerRequest = bannerRequest;
        DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "create");

        // The placement id comes from the banner request, and the fixed 50dp banner size matches
        // the BANNER_HEIGHT_50 bid format used in load.
        adView = new AdView(context.getContext(), bannerRequest.placementId, AdSize.BANNER_HEIGHT_50);
        adView.setBackgroundColor(Color.TRANSPARENT);
        // Add the ad view to your activity layout


        BannerViewListener viewListener = bannerListener.bannerViewListener;
        // With no view listener, the banner goes into the inflated layout's primary or secondary
        // container, chosen by primaryPosition. That layout is then added over the activity at
        // full width and height.
        if(viewListener == null){
            Activity activity = context.getActivity();
            View layout = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.bannerLayout, null);
            RelativeLayout container = layout.findViewById(bannerRequest.primaryPosition? ViewIds.primaryBannerContainer :  ViewIds.secondaryBannerContainer);
            container.addView(adView);
            activity.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            bannerLayout = layout;
        }else viewListener.onBannerViewLoaded(bannerRequest.placementId, adView);

        // The banner starts hidden; only show(true) at loadStatus 2 makes it visible.
        adView.setVisibility(View.GONE);
        visible = false;

        createAdListener();

        bidConfig = BidUtils.buildWaterfall(context.getAdmobBannerConfigs());
        // The token arrives later through onBidTokenReady, which makes the first load call, so
        // create itself never loads.
        new BidderTokenTask(context.getContext(), this).execute(false, true);

    }

    @Override
    public void destroy() {
        destroyAdView();
        // The check on getParent keeps destroy from failing when the layout was never attached or
        // has already been removed.
        if (bannerLayout != null && bannerLayout.getParent() != null)
            ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
    }


    //true if it's loaded
    @Override
    public boolean isLoaded() {
        // Status 4, set by show, also makes this false. After a banner is shown, load will
        // therefore start a new auction, and loadAdWithBid will not skip it.
        return adView != null && loadStatus == 2 ;
    }

    @Override
    public boolean isShowing() {
        return adView != null && visible;
    }

    @Override
    public void load() {
        // Returns early while a request is in flight (1) or a banner is loaded (2). Statuses 0, 3
        // and 4 go on to a new auction.
        if ( loadStatus == 1 || isLoaded()) {
            return;
        }
        if (bidToken == null || bidToken.equals("")) {
            return;
        }

        // Set before the auction starts, so a second load call made while the auction is pending
        // stops at the check above.
        loadStatus = 1;

        DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "fbbanner" + index + "  " + label + "auction request");
        DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "FBBidding: runAuction: " + loadStatus);

        // The auction has one bidder, built from the banner request and the current token for the
        // 50dp banner format.
        auction = new Auction.Builder().addBidder(BidUtils.createBidder(bannerRequest, bidToken, FacebookAdBidFormat.BANNER_HEIGHT_50))
                .build();

        final AuctionListener listener = new AuctionListener() {
            @Override
            public void onAuctionCompleted(Waterfall waterfall) {
                try {
                    DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "auctionDidCompleteWithWaterfall banner " + label);

                    Iterable< WaterfallEntry > entries;
                    String name;
                    Bid bid;
                    if(waterfall!=null) {

                        entries = waterfall.entries();

                        // Entries without a bid and entries with any name other than
                        // FACEBOOK_BIDDER are skipped. The first qualifying FACEBOOK_BIDDER entry
                        // ends the callback.
                        for (WaterfallEntry entry : entries) {
                            name = entry.getEntryName();
                            DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "banner bidding result item:" + name + " banner " + label);
                            bid = entry.getBid();

                            if(bid ==null){
                                continue;
                            }

                            if ("FACEBOOK_BIDDER".equals(name)) {
                                winningEntry = entry;
                                // The raw price is divided by 100; for example, getPrice 250 gives
                                // 2.5.
                                float facebook_price = (float) (bid.getPrice()) / 100.0f;
                                DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", " bidding result facebook price:" + bid.getPrice()+ " banner " + label);

                                // The threshold is the negated bidFloor. With bidFloor -1.5 the
                                // threshold is 1.5, so 2.5 passes and 1.0 does not. A bidFloor of
                                // 0 or above leaves any positive price above the threshold.
                                if (facebook_price > bannerRequest.bidFloor * -1.0f) {

                                    loadAdWithBid(bid);
                                    return;
                                }

                            }

                        }
                    }
                    // Reached when the waterfall is null, has no usable FACEBOOK_BIDDER entry, or
                    // the price does not clear the threshold. Status 3 lets a later load try
                    // again.
                    loadStatus = 3;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The static BidUtils.token chooses the path: if it is non-empty, the auction runs
        // remotely with that token; otherwise it runs locally against bidConfig.
        if(BidUtils.token!=null && (!BidUtils.token.equals(""))) {
            auction.startRemoteAuction(BidUtils.token, bidConfig, listener);
        }
        else {
            auction.startAuction(bidConfig, listener);
        }
    }

    /**
     * Tracks whether show last made the view visible; isShowing reads it.
     */
    private boolean visible;

    @Override
    public boolean show(boolean flag) {
        if(adView==null) return false;

        // Hiding works in any load state and always returns true.
        if(!flag){
            adView.setVisibility(View.GONE);
            visible = false;
            return true;
        }

        // Only a loaded banner is revealed, and it then moves to status 4. A second show(true) at
        // status 4 goes to the else branch, hides the view and returns false.
        if(loadStatus == 2 ){
            DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "fbbanner" + index + "  " + label + " show");
            adView.setVisibility(View.VISIBLE);
            adView.setFocusable(true);
            adView.invalidate();
            visible = true;
            loadStatus = 4;
            return true;
        }else{
            DoodleLog.log(DoodleLog.level,"BannerFacebookBiddingAds", "fbbanner" + index + "  " + label + " hide");
            adView.setVisibility(View.GONE);
            visible = false;
            return false;
        }

    }

}
