package com.doodlemobile.helper;

import ads.AdNetwork;

/**
 * Told of an interstitial object's events. Revenues are per impression, in dollars.
 */
public interface InterstitialAdsListener {

    void onInterstitialLoaded(int index);

    void onInterstitialFailed(AdNetwork network, int errorCode, int index);

    void onInterstitialShow(AdNetwork network);

    /**
     * Reported as the ad shows, at the config's price per impression; encryptedCpm and currency
     * may be null.
     */
    void onShowRevenue(AdNetwork network, float revenue, String encryptedCpm, String currency, String placementId);

    void afterInterstitialShow();

    /** The Facebook ad's display. */
    void onInterstitialDisplayed();

    /**
     * Reported from the network's paid event, with the revenue and currency it gives.
     */
    void onImpressionRevenue(AdNetwork network, float revenue, String encryptedCpm, String currency, String placementId);

    /** The Facebook ad's dismissal; onInterstitialFinished follows. */
    void onInterstitialDismissed();

    void onInterstitialFinished();
}
