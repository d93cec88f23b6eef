// Stand-in for the ads SDK's InterstitialAd (no ads SDK is served here): shows nothing, logs each
// call, answers loads as AdRequest.answer says and stays loaded until show().
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "AdsStandIn";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        Log.i(TAG, "InterstitialAd setAdUnitId " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        Log.i(TAG, "InterstitialAd setAdListener");
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "InterstitialAd loadAd " + adUnitId);
        AdRequest.answer(context, adUnitId, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        Log.i(TAG, "InterstitialAd isLoaded " + loaded);
        return loaded;
    }

    /**
     * Unlike the SDK, which opens a full-screen ad and calls onAdClosed when it is dismissed, this
     * calls only onAdOpened, at once.
     */
    public void show() {
        Log.i(TAG, "InterstitialAd show");
        if (loaded) {
            loaded = false;
            adListener.onAdOpened();
        }
    }
}
