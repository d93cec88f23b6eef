/*
 * Keeps one listener in a static field and forwards each static call to the method of the same
 * name on it. The field lives as long as the class, so the listener stays in place until
 * setEListener is called again.
 */
package com.am.events;

/**
 * The app's entry point to the wrapper: each call is handed to the listener that was set last.
 * Nothing happens while none is set.
 */
public class Event {
    private static EListener eListener;

    /**
     * Replaces any earlier listener; passing null turns every forwarder into a no-op.
     */
    public static void setEListener(EListener listener) {
        eListener = listener;
    }

    public static void showInterstitial() {
        if (eListener != null) {
            eListener.showInterstitial();
        }
    }

    public static void stopAllAds() {
        if (eListener != null) {
            eListener.stopAllAds();
        }
    }

    public static void showCrosspromo() {
        if (eListener != null) {
            eListener.showCrosspromo();
        }
    }

    public static void rateApp() {
        if (eListener != null) {
            eListener.rateApp();
        }
    }

    public static void showSupport() {
        if (eListener != null) {
            eListener.showSupport();
        }
    }
}
