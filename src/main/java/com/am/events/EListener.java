/*
 * Each method matches a static forwarder of the same name in Event and takes no argument.
 */
package com.am.events;

/**
 * Receives the calls that the app makes through {@link Event}.
 */
public interface EListener {
    void showInterstitial();

    void stopAllAds();

    void showCrosspromo();

    void rateApp();

    void showSupport();
}
