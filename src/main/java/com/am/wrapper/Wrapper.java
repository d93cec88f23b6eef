/*
 * Lets a host activity show AdMob ads by forwarding each of its lifecycle callbacks to these
 * static methods. onCreate stores the activity in static fields and puts a random placeholder
 * image from the assets into the ad area. It then adds a bottom banner and an interstitial, with
 * unit IDs read from manifest metadata, and starts loading both. The placeholder is removed when
 * the banner loads or after five seconds, whichever comes first. Interstitial requests arrive
 * later through the EListener registered with Event. onResume and onPause use the banner without a
 * null check, so onCreate must finish first.
 */
package com.am.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.am.analytics.Usage;
import com.am.events.EListener;
import com.am.events.Event;
import com.am.substrate.Substrate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Wrapper {
    /**
     * Static state shared by every callback below. It is set in onCreate and cleared in onDestroy
     * only when the same activity is passed in.
     */
    private static Activity activity;
    private static AdView adMobAdView;
    private static InterstitialAd adMobInterstitialAd;
    /**
     * Built once in onCreate and reused for every banner and interstitial load, including the
     * reload after an interstitial is shown.
     */
    private static AdRequest adRequest;
    /**
     * Holds the placeholder image until it is removed. Null afterwards, so later remove calls do
     * nothing.
     */
    private static ImageView defaultBannerImageView;
    private static ViewGroup amAdViewGroup;

    /**
     * Both metadata lookups compare the unit ID's length with this exact value. The required
     * lookup throws on a mismatch, while the optional one only warns and returns the value anyway.
     */
    private static final int AD_UNIT_ID_LENGTH = 38;
    private static final String STANDARD_AD_ID = "com.am.admob.standartAdId";
    private static final String INTERSTITIAL_AD_ID = "com.am.admob.interstitialAdId";

    /**
     * Besides logging, only onAdLoaded does anything: it takes the placeholder out, so the loaded
     * banner is the ad that shows.
     */
    private static AdListener adMobAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            WLogging.trace("AdMob Ad loaded.");
            removeDefaultBanner();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // A failed load is only logged by error code. Nothing here reloads the banner.
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    WLogging.trace("AdMob Ad failed to load. Code: INTERNAL_ERROR");
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    WLogging.trace("AdMob Ad failed to load. Code: INVALID_REQUEST");
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    WLogging.trace("AdMob Ad failed to load. Code: NETWORK_ERROR");
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    WLogging.trace("AdMob Ad failed to load. Code: NO_FILL");
                    break;
                default:
                    WLogging.trace("AdMob Ad failed to load. Code: WTF, Unknown code");
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            WLogging.trace("AdMob Ad closed.");
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            WLogging.trace("AdMob Ad left application.");

        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            WLogging.trace("AdMob Ad opened.");

        }
    };

    /**
     * Only logs. The next interstitial is requested in showInterstitial, not here in onAdClosed.
     */
    private static AdListener adMobInterstitialAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            WLogging.trace("AdMob InterstitialAd loaded.");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    WLogging.trace("AdMob InterstitialAd failed to load. Code: INTERNAL_ERROR");
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    WLogging.trace("AdMob InterstitialAd failed to load. Code: INVALID_REQUEST");
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    WLogging.trace("AdMob InterstitialAd failed to load. Code: NETWORK_ERROR");
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    WLogging.trace("AdMob InterstitialAd failed to load. Code: NO_FILL");
                    break;
                default:
                    WLogging.trace("AdMob InterstitialAd failed to load. Code: WTF, Unknown code");
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            WLogging.trace("AdMob InterstitialAd closed.");
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            WLogging.trace("AdMob InterstitialAd left application.");

        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            WLogging.trace("AdMob InterstitialAd opened.");

        }
    };

    public static void onCreate(Activity activity) {
        WLogging.debug();
        Wrapper.activity = activity;
        // The Substrate supplies two groups: the screen group, which receives the banner, and the
        // ad group, which receives the placeholder.
        Substrate amSubstrate = new Substrate(activity);

        ViewGroup amScreenViewGroup = amSubstrate.getScreenViewGroup();
        amAdViewGroup = amSubstrate.getAdViewGroup();

        // Routes Event calls to the listener below, so interstitial requests reach this class.
        Event.setEListener(eListener);

        // Must come after activity and amAdViewGroup are assigned above, because showDefaultBanner
        // reads both.
        showDefaultBanner();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int adViewWidth;
        // Uses the shorter screen side so the banner height is the same in both orientations. For
        // example, 1080x1920 and 1920x1080 both give 1080.
        if (screenWidth <= screenHeight) {
            adViewWidth = screenWidth;
        } else {
            adViewWidth = screenHeight;
        }

        // Keeps the 320x50 banner ratio in pixels with integer division: 1080 * 50 / 320 = 54000 /
        // 320 = 168. The width stays MATCH_PARENT.
        int adViewHeight = adViewWidth * 50 / 320;
        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adViewHeight);
        adViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        adRequest = new AdRequest.Builder().build();

        // Throws if the value is missing, empty or not 38 characters long. That aborts onCreate
        // before any AdView exists.
        String standardAdUnitId = getRequiredStringMetaDataFromManifest(STANDARD_AD_ID, AD_UNIT_ID_LENGTH);
        String interstitialAdUnitId = "";
        // Any exception from the optional lookup is logged, and the interstitial then gets the
        // empty string as its unit ID.
        try {
            interstitialAdUnitId = getOptionalStringMetaDataFromManifest(INTERSTITIAL_AD_ID, AD_UNIT_ID_LENGTH);
        } catch (Exception e) {
            WLogging.err(e);
        }

        adMobAdView = new AdView(activity);
        adMobAdView.setLayoutParams(adViewLayoutParams);
        adMobAdView.setAdUnitId(standardAdUnitId);
        // BANNER is the 320x50 size whose ratio sets the height computed above.
        adMobAdView.setAdSize(AdSize.BANNER);
        adMobAdView.setAdListener(adMobAdListener);
        // The banner goes into the screen group and sits at its bottom by the rules above. The
        // placeholder lives separately in the ad group.
        amScreenViewGroup.addView(adMobAdView);
        adMobAdView.loadAd(adRequest);

        adMobInterstitialAd = new InterstitialAd(activity);
        adMobInterstitialAd.setAdUnitId(interstitialAdUnitId);
        adMobInterstitialAd.setAdListener(adMobInterstitialAdListener);
        // Loading starts here so that isLoaded can already be true when the first showInterstitial
        // call arrives.
        adMobInterstitialAd.loadAd(adRequest);
    }

    /**
     * Of these callbacks, only showInterstitial acts; the rest only log.
     */
    private static EListener eListener = new EListener() {
        @Override
        public void showInterstitial() {
            WLogging.debug();
            WLogging.trace("show!");
            // The null check covers calls that arrive before onCreate or after onDestroy. isLoaded
            // stays false until a load finishes, so calls in between show nothing.
            if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded()) {
                adMobInterstitialAd.show();
                // Requests the next interstitial right after showing one, so a later call can show
                // a fresh ad. The same request object is reused.
                adMobInterstitialAd.loadAd(adRequest);
            }
        }

        @Override
        public void stopAllAds() {
            WLogging.debug();
        }

        @Override
        public void showCrosspromo() {
            WLogging.debug();
        }

        @Override
        public void rateApp() {
            WLogging.debug();
        }

        @Override
        public void showSupport() {
            WLogging.debug();
        }
    };

    public static void onStart(Activity activity) {
        WLogging.debug();
        // Binding here pairs with the unbind in onStop, so each started period of the activity is
        // bound once.
        Usage.onBind(activity);
    }

    public static void onResume(Activity activity) {
        WLogging.debug();
        // Forwards to the banner. This needs onCreate to have created it.
        adMobAdView.resume();
    }

    public static void onPause(Activity activity) {
        WLogging.debug();
        adMobAdView.pause();
    }

    public static void onStop(Activity activity) {
        WLogging.debug();
        Usage.onUnbind(activity);
    }

    /**
     * The null check lets onDestroy run even when onCreate failed before the banner was created.
     * The static references to this activity and its views are then dropped, so it can be freed.
     */
    public static void onDestroy(Activity activity) {
        WLogging.debug();
        if (adMobAdView != null) {
            adMobAdView.destroy();
        }
        // A later activity's onCreate may have run already; its fields stay.
        if (Wrapper.activity == activity) {
            Wrapper.activity = null;
            adMobAdView = null;
            adMobInterstitialAd = null;
            defaultBannerImageView = null;
            amAdViewGroup = null;
        }
    }

    public static void onBackPressed(Activity activity) {
        WLogging.debug();

    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        WLogging.debug();
    }

    /**
     * True only for a non-null string of exactly the given length. For example, a 37-character ID
     * against 38 gives false.
     */
    private static boolean validateAdUnitId(String unitId, int requiredValueLength) {
        boolean result = unitId != null && unitId.length() == requiredValueLength;
        WLogging.debug("result = " + result);
        return result;
    }

    /**
     * Reads a value from the application's metadata bundle or throws. It throws
     * IllegalStateException when the package is not found and NullPointerException when the key is
     * absent. It throws IllegalArgumentException when the value is empty or has the wrong length.
     * Otherwise it returns the value unchanged.
     */
    private static String getRequiredStringMetaDataFromManifest(String name, int requiredValueLength) {
        WLogging.debug();
        String data;
        try {
            // Depends on the static activity, so it can only run after onCreate has assigned it.
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            data = bundle.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            WLogging.err("Metadata doesn't exist. Check your manifest for contains metadata with name = " + name);
            throw new IllegalStateException("Check your manifest for contains metadata with name = " + name);
        }
        if (data == null) {
            WLogging.err("Metadata = null!!! Check your manifest for contains metadata with name = " + name);
            throw new NullPointerException("Metadata = null!!! Check your manifest for contains metadata with name = " + name);
        } else {
            if (data.equals("")) {
                WLogging.err("metadata value is empty, check your android manifest");
                throw new IllegalArgumentException("metadata value is empty, check your android manifest");
            } else if (data.length() != requiredValueLength) {
                WLogging.err("metadata value has incorrect length, check your android manifest");
                throw new IllegalArgumentException("metadata value has incorrect length, check your android manifest");
            } else {
                WLogging.debug("Correct metadata value received from manifest");
            }
            WLogging.debug("Meta data value = " + data + "\n length = " + data.length());
        }
        return data;
    }

    /**
     * Same lookup as the required version, but the checked cases never throw. A missing package or
     * key gives "", and an empty or wrong-length value is returned as is, with only a warning.
     */
    private static String getOptionalStringMetaDataFromManifest(String name, int requiredValueLength) {
        WLogging.debug();
        String data = "";
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // If the package lookup throws, this line is skipped and data keeps its initial "",
            // which is then treated as an empty value.
            data = bundle.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            WLogging.warn("Check your manifest for contains metadata with name = " + name);
        }
        if (data == null) {
            WLogging.err("Metadata = null!!! Check your manifest for contains metadata with name = " + name);
            data = "";
        } else {
            if (data.equals("")) {
                WLogging.warn("metaData value is empty string!!!!!, is it correct???");
            } else if (data.length() != requiredValueLength) {
                WLogging.warn("metadata value has incorrect length, check your android manifest");
            } else {
                WLogging.debug("Correct metadata value received from manifest");
            }
            WLogging.debug("Meta data value = " + data + "\n length = " + data.length());
        }
        return data;
    }

    private static void showDefaultBanner() {
        String defaultBanners[] = {"default_banner_1.png", "default_banner_2.png", "default_banner_3.png"};
        // Final copy for the click and timer callbacks, so they use the activity of this call even
        // if the static field changes later.
        final Activity defaultBannerActivity = activity;
        try {
            // nextInt(3) returns 0, 1 or 2, so each of the three images is equally likely.
            String randomImage = defaultBanners[new Random().nextInt(defaultBanners.length)];
            InputStream defaultBannerIS = activity.getAssets().open(randomImage);
            defaultBannerImageView = new ImageView(activity);
            defaultBannerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the page with ACTION_VIEW. The catch logs failures such as having
                        // no activity that can handle the intent.
                        defaultBannerActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + "developer.example")));
                    } catch (Exception e) {
                        WLogging.err("Error!", e);
                    }
                }
            });

            // The stream is closed whether decoding succeeds or throws.
            try {
                defaultBannerImageView.setImageDrawable(Drawable.createFromStream(defaultBannerIS, null));
            } finally {
                defaultBannerIS.close();
            }
            // The placeholder fills the whole ad group.
            amAdViewGroup.addView(defaultBannerImageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // The placeholder banner is removed after 5 seconds even if no ad has loaded
            final Timer timer = new Timer();
            // The Timer runs on its own thread, so the view removal is posted back to the UI
            // thread. The timer is cancelled from its only task, so that thread ends.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    defaultBannerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shares the same removal path as onAdLoaded. If the banner has
                            // already loaded, the field is null and this does nothing.
                            removeDefaultBanner();
                        }
                    });
                }
            }, 5 * 1000);
        } catch (Exception e) {
            // Any failure here, such as a missing asset, is only logged, so onCreate goes on to
            // set up the ads.
            WLogging.err("Error!", e);
        }
    }

    /**
     * Both the banner's onAdLoaded and the timer call this method. Whichever runs first removes
     * the view and clears the field, and the second call does nothing. If the view has no parent,
     * the cast yields null and the resulting exception is caught and logged.
     */
    private static void removeDefaultBanner() {
        try {
            if (defaultBannerImageView != null) {
                ((ViewGroup) defaultBannerImageView.getParent()).removeView(defaultBannerImageView);
                defaultBannerImageView = null;
            }
        } catch (Exception e) {
            WLogging.err("Error!", e);
        }
    }
}
