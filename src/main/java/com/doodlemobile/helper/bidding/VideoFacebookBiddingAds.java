/*
 * Loads and shows a Facebook rewarded video picked through a bidding-kit auction, and reports each
 * step to two listeners, eventListener and adsCallback. init stores the listeners and bid info,
 * builds the waterfall config and starts a token task; its callback onBidTokenReady stores the
 * token and calls runAuction. The auction listener looks for the FACEBOOK_BIDDER entry, and if its
 * price clears the floor it records the price and calls loadAdWithBid, which creates the
 * RewardedVideoAd with the SDK listener built in initListener. loadState links these steps: SDK
 * callbacks move it between loading, loaded, failed and idle, and showAd only shows in the loaded
 * state.
 */
package com.doodlemobile.helper.bidding;

import com.doodlemobile.helper.DoodleLog;
import com.doodlemobile.helper.AdEventListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.auction.Auction;
import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import ads.AdNetwork;
import ads.AdBidInfo;
import ads.VideoAdsListener;
import videoads.BaseVideoAds;

import app.bidding.TokenCallback;
import app.bidding.BidUtils;
import app.bidding.BidderTokenTask;
import app.bidding.BidWaterfall;

public class VideoFacebookBiddingAds extends BaseVideoAds implements TokenCallback {

    /**
     * Set to the FACEBOOK_BIDDER entry of the latest auction before its floor check; showAd
     * reports it through notifyDisplayWinner on the same auction object.
     */
    protected WaterfallEntry winningEntry;
    protected Auction auction;
    protected BidWaterfall adsConfig;
    protected String bidToken;
    protected RewardedVideoAd rewardedVideoAd;
    /**
     * 0 idle (init, auction start, close), 1 loading, 2 loaded, 3 failed (SDK error, null
     * waterfall or no bid above the floor); showAd needs 2.
     */
    protected int loadState;
    protected RewardedVideoAdListener rewardedVideoListener;
    protected VideoAdsListener adsCallback;

    /**
     * Stays true unless onRewardedVideoCompleted fires; showAd resets it before each show, so a
     * close without completion is reported as a skip.
     */
    private boolean skipped = true;
    /**
     * Destroys and drops any previous ad, so at most one RewardedVideoAd instance is held.
     */
    private void destroyRewardedVideo() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    /**
     * Must run before loadAdWithBid, which passes rewardedVideoListener into the load config; init
     * calls it first for that reason.
     */
    void initListener(){
        rewardedVideoListener = new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", index + " onAdLoaded");
                loadState = 2;
                if(adsCallback != null){
                    adsCallback.onVideoAdsReady(AdNetwork.FacebookBidder);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", index + " onLoggingImpression");
                // bidInfo.price is a CPM, so dividing by 1000 gives the value of one impression,
                // e.g. 2.5 becomes 0.0025; showAd uses the same conversion.
                if(eventListener != null && bidInfo != null)
                    eventListener.trackImpression(AdNetwork.FacebookBidder, bidInfo.price / 1000f,
                        bidInfo.encryptedCpm, bidInfo.currency, bidInfo.placementId);
            }

            @Override
            public void onRewardedVideoCompleted() {
                DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", index + " onRewardedVideoCompleted");
                skipped = false;
                if(eventListener != null)
                    eventListener.onRewarded();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", index + " onError：");
                // The failed state is set even for a null error, but onLoadFailed is reported only
                // when an error object is present.
                loadState = 3;
                if(error != null)
                    DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", index + " onError：code="+error.getErrorCode()+"  msg="+error.getErrorMessage());
                if(error != null)
                    onLoadFailed(AdNetwork.FacebookBidder, error.getErrorCode());
            }

            @Override
            public void onAdClicked(Ad ad) {
                DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", index + " onAdClicked");
            }

            @Override
            public void onRewardedVideoClosed() {
                DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", index + " onRewardedVideoClosed");
                // Back to 0, so showAd fails its state check until a new auction loads an ad.
                loadState  = 0;
                if(adsCallback != null){
                    if(skipped){
                        adsCallback.onVideoAdsSkipped(AdNetwork.Facebook);
                    }
                    else{
                        adsCallback.onVideoAdsClosed(AdNetwork.Facebook);
                    }
                }

                if(eventListener != null)
                    eventListener.onClosed();

                // afterClose is called only after both listeners have been told about the close.
                afterClose();
            }

        };
    }

    /**
     * Needs init to have set adsCallback, whose context builds the ad; the bid's placement id and
     * payload tie this load to the auction result.
     */
    public void loadAdWithBid(Bid bid) {
        DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", "initializeFBAdsWithBid");
        destroyRewardedVideo();
        loadState = 1;
        rewardedVideoAd = new RewardedVideoAd(adsCallback.getContext(), bid.getPlacementId());

        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd
                .buildLoadAdConfig()
                .withAdListener(rewardedVideoListener)
                .withBid(bid.getPayload())
                .build();

        rewardedVideoAd.loadAd(loadAdConfig);
    }

    @Override
    public void onBidTokenReady(String bidderName, String token) {
        // Kept for runAuction, which hands it to BidUtils.createBidder on this and every later
        // auction, such as the one showAd starts for an invalidated ad.
        this.bidToken = token;
        // An auction starts only for a non-empty token; otherwise the token is stored and nothing
        // loads.
        if(token != null && !token.equals("")){
            runAuction();
        }
    }

    @Override
    public void destroy(){
        destroyRewardedVideo();
    }

    @Override
    public boolean isAdReady() {
        try {
            return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void runAuction(){
        // Outside debug mode canLoad can veto the auction; without bidInfo there is nothing to
        // build a bidder from.
        if(!DoodleLog.debugMode &&!canLoad())
            return;
        if(bidInfo == null)
            return;
        loadStarted();
        // Clearing price and state first means a failed auction leaves no stale value for
        // impression tracking.
        bidInfo.price = 0.0f;
        loadState = 0;
        DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", " runAuction: "+loadState);
        auction = new Auction.Builder()
                .addBidder(BidUtils.createBidder(bidInfo, bidToken,
                        FacebookAdBidFormat.REWARDED_VIDEO))
                .build();

        AuctionListener listener = new AuctionListener() {
            @Override
            public void onAuctionCompleted(Waterfall waterfall) {
                try {
                    DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", "auctionDidCompleteWithWaterfall");
                    if (waterfall == null) {
                        loadState = 3;
                        loadEnded();
                        return;
                    }

                    for (WaterfallEntry waterfallEntry : waterfall.entries()) {
                        String entryName = waterfallEntry.getEntryName();
                        DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", " bidding result item:" + entryName);
                        Bid bid = waterfallEntry.getBid();
                        if (bid == null){
                            continue;
                        }
                        // Only the Facebook bidder entry can win; other entries, and entries
                        // without a bid, fall through to the failed state after the loop.
                        if(("FACEBOOK_BIDDER").equals(entryName)) {
                            winningEntry = waterfallEntry;
                            // The raw price is divided by 100: 250 gives 2.5, which beats bidFloor
                            // -2.0 (threshold 2.0) but not -3.0, where the loop goes on.
                            float priceCPM = ((float)bid.getPrice()) / 100.0f;
                            DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", " bidding result facebook price:" + bid.getPrice());
                            // the floor is kept as a negative value
                            if(priceCPM > bidInfo.bidFloor * -1){
                                bidInfo.price = priceCPM;
                                bidInfo.encryptedCpm = bid.getEncryptedCpm();
                                bidInfo.currency = bid.getCurrency();
                                loadAdWithBid(bid);
                                return;
                            }
                        }
                    }
                    loadState = 3;
                    loadEnded();
                }catch (Exception e){

                }
            }
        };
        // use the remote auction only when a token is available
        if(BidUtils.token == null || BidUtils.token.equals("")){
            auction.startAuction(adsConfig, listener);
        }else {
            auction.startRemoteAuction(BidUtils.token, adsConfig, listener);
        }
    }

    @Override
    public boolean showAd() {
        // Both this class's loaded state and the SDK's loaded flag are needed; otherwise nothing
        // is shown and false is returned.
        if(rewardedVideoAd != null && loadState == 2 && rewardedVideoAd.isAdLoaded()){
            try {
                // An invalidated ad cannot be shown, so a new auction starts and this call returns
                // false.
                if (rewardedVideoAd.isAdInvalidated()){
                    DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", "show interstitial failed invalidated, facebook" + index);
                    runAuction();
                    return false;
                }

                auction.notifyDisplayWinner(winningEntry);

                if(adsCallback != null){
                    adsCallback.onVideoShowStart(AdNetwork.FacebookBidder);
                }
                skipped = true;
                rewardedVideoAd.show();
                if (eventListener != null){
                    eventListener.trackShow(AdNetwork.FacebookBidder);
                    eventListener.trackShowValue(AdNetwork.FacebookBidder, bidInfo.price  / 1000f,
                        bidInfo.encryptedCpm, bidInfo.currency, bidInfo.placementId);
                }
            }catch (IllegalStateException e){
                DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", "facebook" +index+" show error on show()");
            }

            DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", "show interstitial success facebook" + index);
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public void init(AdBidInfo info, int index, AdEventListener listener, VideoAdsListener videoAdsListener) {
        eventListener = listener;
        adsCallback = videoAdsListener;
        bidInfo = info;
        this.index = index;
        loadState = 0;
        DoodleLog.log(DoodleLog.logLevel, "VideoFacebookBiddingAds", "create ");
        initListener();
        // The token task's callback starts the first auction, so the waterfall config must be
        // built before it runs.
        adsConfig = BidUtils.buildWaterfall(videoAdsListener.getVideoAdsConfigs());
        new BidderTokenTask(videoAdsListener.getContext(), this).execute(false, true);
    }
}
