// Stand-in for the ads SDK's AdRequest (no ads SDK is served here): an empty request and the error codes.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Answers a load later on the main thread: INVALID_REQUEST for an empty unit ID, NETWORK_ERROR
     * with no connected network, else runs loaded (when given) and calls onAdLoaded.
     */
    static void answer(Context context, String adUnitId, final AdListener listener, final Runnable loaded) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final int errorCode;
        if (adUnitId == null || adUnitId.isEmpty()) {
            errorCode = ERROR_CODE_INVALID_REQUEST;
        } else if (network == null || !network.isConnected()) {
            errorCode = ERROR_CODE_NETWORK_ERROR;
        } else {
            errorCode = -1;
        }
        // Unlike the SDK, which fetches an ad from its servers, this stub decides from the ID and
        // the connection alone. It never reports NO_FILL or INTERNAL_ERROR.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode >= 0) {
                    listener.onAdFailedToLoad(errorCode);
                } else {
                    if (loaded != null) {
                        loaded.run();
                    }
                    listener.onAdLoaded();
                }
            }
        });
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
