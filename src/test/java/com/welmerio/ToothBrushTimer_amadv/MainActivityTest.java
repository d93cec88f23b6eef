/*
 * Launches MainActivity under Robolectric and checks the wrapper's effects through the views it
 * adds and the log lines written by the ad classes and the wrapper. Ad loads are answered by posts
 * to the main looper, so the tests idle that looper, or drive the lifecycle, before checking
 * results. Ad unit IDs are read from the application's meta-data, and metaData() lets a test
 * change them before launching. The helpers at the bottom find the groups by their child index.
 */
package com.welmerio.ToothBrushTimer_amadv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.am.events.Event;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These must equal the ad unit IDs in the app's meta-data, because tests compare them with the
     * "loadAd" log lines.
     */
    private static final String BANNER_ID = "ca-app-pub-1234567890123456/1111111111";
    private static final String INTERSTITIAL_ID = "ca-app-pub-1234567890123456/2222222222";

    @Before
    public void setUp() {
        // Echoes log calls to standard output for reading; the assertions use ShadowLog.getLogs,
        // which records them either way.
        ShadowLog.stream = System.out;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void launchShowsBannerAndPlaceholderAndLoadsInterstitial() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        ViewGroup screen = screenGroup(activity);
        // Child 0 of the full-window group is the ad strip, so the AdView, added after it, is
        // child 1. The AdView sits beside the strip, not inside it.
        View adView = screen.getChildAt(1);
        assertTrue(adView instanceof AdView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        // 360dp at xhdpi (2x) is 720 px, and 720 * 50 / 320 = 112.
        assertEquals(112, params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(112, adGroup(activity).getLayoutParams().height);
        assertTrue(logged("AdView loadAd " + BANNER_ID));
        assertNotNull(placeholder(activity).getDrawable());
        assertTrue(logged("InterstitialAd loadAd " + INTERSTITIAL_ID));
        // The load answers are posted to the main looper, so the "loaded" lines are checked only
        // after these lifecycle steps.
        controller.start().postCreate(null).resume().visible();
        assertTrue(logged("AdMob Ad loaded."));
        assertTrue(logged("AdMob InterstitialAd loaded."));
    }

    @Test
    public void bannerIdThatIsEmptyOrOfWrongLengthStopsOnCreate() {
        // An empty ID, and one of 31 characters against the 38 of BANNER_ID.
        for (String bannerId : new String[]{"", "ca-app-pub-1234567890123456/111"}) {
            metaData().putString("com.am.admob.standartAdId", bannerId);
            try {
                Robolectric.buildActivity(MainActivity.class).create();
                fail("onCreate went on with banner ID '" + bannerId + "'");
            } catch (RuntimeException e) {
                Throwable cause = e;
                // The activity's exception may arrive wrapped, so the loop walks getCause until it
                // finds an IllegalArgumentException or reaches the end of the chain.
                while (!(cause instanceof IllegalArgumentException) && cause.getCause() != null) {
                    cause = cause.getCause();
                }
                assertTrue(cause instanceof IllegalArgumentException);
            }
            // No AdView log line at all shows that the check stops onCreate before any banner is
            // set up.
            assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("AdView")));
        }
    }

    @Test
    public void missingInterstitialIdFailsItsLoadOnly() {
        metaData().remove("com.am.admob.interstitialAdId");
        // setup drives create, start, postCreate, resume and visible, so both load answers have
        // run. The banner still loads although the interstitial fails.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(logged("AdMob InterstitialAd failed to load. Code: INVALID_REQUEST"));
        assertTrue(logged("AdMob Ad loaded."));
    }

    @Test
    public void placeholderGoesWhenBannerLoads() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // Right after create, the placeholder is the strip's only child; idling delivers
        // onAdLoaded, after which it is gone.
        assertEquals(1, adGroup(activity).getChildCount());
        idleMainLooper();
        assertEquals(0, adGroup(activity).getChildCount());
    }

    @Test
    public void placeholderStaysWithoutNetworkUntilTimer() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the banner load fails with NETWORK_ERROR.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Snapshot of the live threads, so that the timer thread started during create can be told
        // apart from the existing ones.
        Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // java.util.Timer names its thread "Timer-" followed by a number.
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !threadsBefore.contains(thread) && thread.getName().startsWith("Timer-")).findFirst().get();
        idleMainLooper();
        assertTrue(logged("AdMob Ad failed to load. Code: NETWORK_ERROR"));
        assertEquals(1, adGroup(activity).getChildCount());
        // The timer runs in real time on its own thread, so the test polls for up to 10 seconds.
        // It sleeps 100 ms per round and idles the main looper so that anything the timer posted
        // there runs.
        long deadline = System.currentTimeMillis() + 10000;
        while (adGroup(activity).getChildCount() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            idleMainLooper();
        }
        assertEquals(0, adGroup(activity).getChildCount());
        // Join, then check isAlive, to prove the timer thread ends after removing the placeholder
        // instead of lingering.
        timer.join(10000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void placeholderClickOpensDeveloperPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        placeholder(activity).performClick();
        // Robolectric records started intents instead of launching them, and
        // getNextStartedActivity returns the recorded one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://developer.example", intent.getDataString());
    }

    @Test
    public void showInterstitialShowsOnlyALoadedOneAndLoadsTheNext() {
        Robolectric.buildActivity(MainActivity.class).create();
        // The load answer has not run yet, so nothing is loaded and this call must not open
        // anything.
        Event.showInterstitial();
        assertFalse(logged("AdMob InterstitialAd opened."));
        idleMainLooper();
        Event.showInterstitial();
        assertTrue(logged("AdMob InterstitialAd opened."));
        // Two "loadAd" lines show that a new interstitial load followed the shown one.
        assertEquals(2, ShadowLog.getLogs().stream().filter(log -> log.msg.equals("InterstitialAd loadAd " + INTERSTITIAL_ID)).count());
    }

    @Test
    public void otherEventsReachTheWrapper() {
        Robolectric.buildActivity(MainActivity.class).create();
        Event.stopAllAds();
        Event.showCrosspromo();
        Event.rateApp();
        Event.showSupport();
        // Each event forwarded through Event must leave a log line equal to its own name.
        for (String name : new String[]{"stopAllAds", "showCrosspromo", "rateApp", "showSupport"}) {
            assertTrue(name, logged(name));
        }
    }

    @Test
    public void lifecycleReachesTheBanner() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(logged("AdView resume"));
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Applies the new configuration the way the system would, either calling
        // onConfigurationChanged or recreating the activity.
        controller.configurationChange(landscape);
        assertTrue(logged("onConfigurationChanged"));
        controller.get().onBackPressed();
        assertTrue(logged("onBackPressed"));
        controller.pause();
        assertTrue(logged("AdView pause"));
        controller.stop().destroy();
        assertTrue(logged("AdView destroy"));
        // After destroy, Event.showInterstitial must no longer reach the interstitial's show.
        Event.showInterstitial();
        assertFalse(logged("InterstitialAd show"));
    }

    @Test
    public void usageCountsSessionsAndTheirLength() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        controller.start();
        // advanceBy moves the clock that elapsedRealtime reads, so session lengths are exact: 3000
        // ms plus 2000 ms gives 2 sessions and 5000 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        controller.stop();
        // restart opens the second session; stop closes it.
        controller.restart();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        controller.stop();
        SharedPreferences usage = controller.get().getSharedPreferences("com.am.analytics.Usage", Context.MODE_PRIVATE);
        assertEquals(2, usage.getInt("sessions", 0));
        assertEquals(5000, usage.getLong("totalTime", 0));
    }

    /**
     * Returns the package's own meta-data Bundle, so edits made before buildActivity are what the
     * activity reads.
     */
    private static Bundle metaData() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
    }

    private static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(log -> message.equals(log.msg));
    }

    private static ViewGroup screenGroup(MainActivity activity) {
        // Takes child 0 of the content frame as the full-window group. This holds only while
        // nothing else is added to that frame first.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ViewGroup adGroup(MainActivity activity) {
        return (ViewGroup) screenGroup(activity).getChildAt(0);
    }

    private static ImageView placeholder(MainActivity activity) {
        // The placeholder is the strip's first child, and it is valid only until it is removed.
        return (ImageView) adGroup(activity).getChildAt(0);
    }
}
