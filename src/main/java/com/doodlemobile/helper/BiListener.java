package com.doodlemobile.helper;

import ads.AdNetwork;
import ads.AdType;

/**
 * How the ad layer tells the BI layer of each ad it shows and each impression it logs. Every
 * method has an empty body, so a listener overrides only what it records.
 */
public interface BiListener {

    /**
     * A show only. AdShowRecorder adds LTV and counts impressions only in onAdImpression.
     */
    default void onAdShow(AdNetwork network, AdType type, float revenue, String encryptedCpm,
                          String currency, String placementId) {
    }

    default void onAdImpression(AdNetwork network, AdType type, float revenue, String encryptedCpm,
                                String currency, String placementId) {
    }
}
