// Stand-in for the ads SDK's banner AdView (no ads SDK is served here): an empty view that logs
// each call and answers loads as AdRequest.answer says.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * A plain View here, where the SDK's AdView is a ViewGroup holding the ad; resume, pause and
 * destroy here only log.
 */
public class AdView extends View {
    private static final String TAG = "AdsStandIn";

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        Log.i(TAG, "AdView setAdUnitId " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        Log.i(TAG, "AdView setAdSize " + adSize);
    }

    public void setAdListener(AdListener adListener) {
        Log.i(TAG, "AdView setAdListener");
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "AdView loadAd " + adUnitId);
        AdRequest.answer(getContext(), adUnitId, adListener, null);
    }

    public void resume() {
        Log.i(TAG, "AdView resume");
    }

    public void pause() {
        Log.i(TAG, "AdView pause");
    }

    public void destroy() {
        Log.i(TAG, "AdView destroy");
    }
}
