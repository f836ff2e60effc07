package com.doodlemobile.helper;

import ads.AdNetwork;

/**
 * Told of a video object's events. Revenues are per impression, in dollars.
 */
public interface AdEventListener {

    void onLoadFailed(AdNetwork network, int errorCode);

    void trackShow(AdNetwork network);

    /**
     * Reported as a show, which adds no LTV. trackImpression is what adds revenue to the LTV.
     */
    void trackShowValue(AdNetwork network, float revenue, String encryptedCpm, String currency, String placementId);

    void trackImpression(AdNetwork network, float revenue, String encryptedCpm, String currency, String placementId);

    /**
     * DoodleLog turns this into onFacebookVideoCompleted for every network.
     */
    void onRewarded();

    void onClosed();
}
