/*
 * Robolectric tests of the launch path. The launcher intent resolves to SplashActivity. When
 * online, it fetches ad settings from the loopback server in stubs, fills the static lists and
 * fields of Ids_Class, and then, after a delay, starts MainActivity and finishes. Ids_Class is
 * static and outlives each test, so reset clears it beforehand and stopServer shuts the server
 * down afterwards. The settings answer comes in on real time, so tests sleep and idle the main
 * looper until it has been handled. Only then do they move the paused looper clock by exact
 * amounts to check the 3 s and 6 s delays. Further tests cover the offline dialog and the ad
 * views.
 */
package com.elvibex.office.viewer.allfilereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvibex.office.viewer.allfilereader.Activitys.MainActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import stubs.AdsSettingsServer;
import videorecorder.ads.adsdemosp.AdsView.BannerAdsView;
import videorecorder.ads.adsdemosp.AdsView.NativeAdsView;
import videorecorder.ads.adsdemosp.AdsView.quiz_Header_AdsView;
import videorecorder.ads.adsdemosp.Ids_Class;

@RunWith(RobolectricTestRunner.class)
public class SplashAndAdsTest {
    /**
     * The application Robolectric creates for the current test. The launch intent, the package
     * manager and the connectivity service all come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AdsSettingsServer server;

    @Before
    public void reset() {
        // The lists are appended to, not replaced (see the adsOn test), so entries from an earlier
        // test would otherwise leak into this one.
        Ids_Class.admobInterstitialIds_list.clear();
        Ids_Class.admobNativeFullIds_list.clear();
        Ids_Class.admobNativeCustomIds_list.clear();
        Ids_Class.admobBannerIds_list.clear();
        Ids_Class.admobAppopenIds_list.clear();
        Ids_Class.ads_quiz_show = false;
        Ids_Class.quiz_header_show = false;
    }

    @After
    public void stopServer() {
        // server is null when a test started no server, or when it already stopped and dropped its
        // own.
        if (server != null) server.stop();
    }

    private ActivityController<SplashActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest's launcher entry is SplashActivity, so each test starts the app
        // the way a device launcher would.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /** Runs the main looper, without moving its clock, until the settings answer was handled. */
    private void awaitAnswer() throws InterruptedException {
        // A 15 s wall-clock cap. The loop ends once the banner list gets any entry (even the
        // single "" left by an ads-off answer) or once a toast shows, as on the error path. On
        // timeout, the assertions that follow fail.
        long end = System.currentTimeMillis() + 15000;
        while (Ids_Class.admobBannerIds_list.isEmpty() && ShadowToast.getLatestToast() == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // idle() runs only tasks that are already due. The splash timer therefore keeps its
            // full delay for the idleFor checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idleFor(long ms) {
        // Advances the paused looper clock by ms and runs every task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void launchOnline_adsOff_reachesMainActivityAfterThreeSeconds() throws Exception {
        // Port 0 takes any free port. start also sets the system property that points the app at
        // this server, and its default file has ads off.
        server = AdsSettingsServer.start(0);
        SplashActivity splash = launch().get();
        awaitAnswer();

        assertFalse(SplashActivity.AdsShowId);
        // Even with ads off, the banner and app-open lists each receive one empty string, which is
        // what ends awaitAnswer.
        assertEquals(Collections.singletonList(""), Ids_Class.admobBannerIds_list);
        assertEquals(Collections.singletonList(""), Ids_Class.admobAppopenIds_list);
        assertEquals("#ff7525", Ids_Class.ads_native_btn_color);
        assertFalse(Ids_Class.ads_quiz_show);

        // 2999 ms and then 1 ms more pin the start of MainActivity to exactly 3000 ms after
        // handling.
        idleFor(2999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the very intent the splash started, so any extras that intent
        // carries reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.img_start));
    }

    @Test
    public void launchOnline_adsOnInAnyCase_fillsIdsAndWaitsSixSeconds() throws Exception {
        File settings = File.createTempFile("ads", ".json");
        // "Ads" is "TRUE" in upper case, matching the test's name. Each p-key feeds one list:
        // pinter to interstitial, pbanner to banner, pnative to native full, pcustomNative to
        // native custom and pappopen to app open.
        Files.write(settings.toPath(), ("{\"Ads\":\"TRUE\",\"pinter\":\"i1\",\"pbanner\":\"b1\","
                + "\"pnative\":\"n1\",\"pappopen\":\"o1\",\"pcustomNative\":\"c1\"}").getBytes());
        // A leftover entry is seeded first, which is why the wait below is for size 2. awaitAnswer
        // would return at once on this non-empty list.
        Ids_Class.admobBannerIds_list.add("earlier");
        server = AdsSettingsServer.start(0, settings);
        SplashActivity splash = launch().get();
        long end = System.currentTimeMillis() + 15000;
        while (Ids_Class.admobBannerIds_list.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(SplashActivity.AdsShowId);
        // Appended, so entries of an earlier answer remain.
        assertEquals(Arrays.asList("earlier", "b1"), Ids_Class.admobBannerIds_list);
        assertEquals(Collections.singletonList("i1"), Ids_Class.admobInterstitialIds_list);
        assertEquals(Collections.singletonList("n1"), Ids_Class.admobNativeFullIds_list);
        assertEquals(Collections.singletonList("c1"), Ids_Class.admobNativeCustomIds_list);
        assertEquals(Collections.singletonList("o1"), Ids_Class.admobAppopenIds_list);
        // The settings file sets no colour, yet with ads on the app chooses #19C179 rather than
        // the ads-off #ff7525.
        assertEquals("#19C179", Ids_Class.ads_native_btn_color);

        // With ads on, the delay is 6000 ms, checked the same way as the 3000 ms case.
        idleFor(5999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsWithoutAKey_leaveIdsUntouchedAndGoOnAsWithAdsOff() throws Exception {
        File settings = File.createTempFile("ads", ".json");
        // The file has ads off and leaves out pnative, pappopen and pcustomNative. The banner list
        // is expected to stay empty, so awaitAnswer would have nothing to notice.
        Files.write(settings.toPath(), "{\"Ads\":\"false\",\"pinter\":\"\",\"pbanner\":\"\"}".getBytes());
        server = AdsSettingsServer.start(0, settings);
        SplashActivity splash = launch().get();
        // No state changes to wait on: give the request time to be answered and handled.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Ids_Class.admobBannerIds_list.isEmpty());
        assertGoesOnToMainAfterThreeSeconds(splash);
    }

    private static void assertGoesOnToMainAfterThreeSeconds(SplashActivity splash) {
        // Shared by the tests that end on the ads-off path: no start at 2999 ms, MainActivity at
        // 3000 ms, and the splash finishing.
        idleFor(2999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void settingsServerDown_showsErrorToastAndGoesOnAsWithAdsOff() throws Exception {
        // Starting and then stopping leaves the URL property pointing at a port that is now
        // closed, so the request fails. Clearing the field keeps stopServer from stopping the
        // server a second time.
        server = AdsSettingsServer.start(0);
        server.stop();
        server = null;
        SplashActivity splash = launch().get();
        awaitAnswer();

        // The toast text is compared exactly, spelling included.
        assertEquals("A error has occured", ShadowToast.getTextOfLatestToast());
        assertGoesOnToMainAfterThreeSeconds(splash);
    }

    @Test
    public void launchOffline_showsDialogWhoseOkClosesTheApp() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Clearing the networks and the active network info makes the app see no connection at
        // all.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivity splash = launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet Connection", shadowOf(dialog).getTitle().toString());
        // The dialog by itself does not close the splash, and no settings are fetched.
        assertFalse(splash.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets whatever the OK click posted, which ends in finishing the activity, run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Offline, the app never reaches MainActivity and leaves Ids_Class untouched.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(Ids_Class.admobBannerIds_list.isEmpty());
    }

    @Test
    public void adViews_inflateTheirLayoutsAndHandContainersToTheAdLibrary() {
        // An empty attribute set, enough to run each view's inflating constructor.
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // No ad loads, so the ad library hides the containers it was handed.
        BannerAdsView banner = new BannerAdsView(app, attrs);
        assertEquals(View.GONE, banner.findViewById(com.ads.adsdemosp.R.id.llnative).getVisibility());
        assertEquals(View.GONE, banner.findViewById(com.ads.adsdemosp.R.id.llline).getVisibility());
        NativeAdsView nativeView = new NativeAdsView(app, attrs);
        assertEquals(View.GONE, nativeView.findViewById(com.ads.adsdemosp.R.id.llnative_full).getVisibility());
        assertEquals(View.GONE, nativeView.findViewById(com.ads.adsdemosp.R.id.llline_full).getVisibility());

        // The quiz header shows only when both flags are on, in the settings' colours.
        quiz_Header_AdsView hidden = new quiz_Header_AdsView(app, attrs);
        assertEquals(View.GONE, hidden.findViewById(com.ads.adsdemosp.R.id.rlt_main).getVisibility());
        // When the header is hidden, the round icon gets no click listener.
        assertFalse(hidden.findViewById(com.ads.adsdemosp.R.id.iv_round_one).hasOnClickListeners());

        Ids_Class.ads_quiz_show = true;
        Ids_Class.quiz_header_show = true;
        Ids_Class.ads_native_btn_color = "#19C179";
        // "#FFFFFFFF" parses to opaque white, which is why the check is against Color.WHITE.
        Ids_Class.ads_native_text_color = "#FFFFFFFF";
        quiz_Header_AdsView shown = new quiz_Header_AdsView(app, attrs);
        assertEquals(View.VISIBLE, shown.findViewById(com.ads.adsdemosp.R.id.rlt_main).getVisibility());
        TextView label = shown.findViewById(com.ads.adsdemosp.R.id.txt_top_ads);
        assertEquals(Color.WHITE, label.getCurrentTextColor());
        assertEquals(Color.parseColor("#19C179"), label.getBackgroundTintList().getDefaultColor());
        View round = shown.findViewById(com.ads.adsdemosp.R.id.iv_round_one);
        assertNotNull(round.getBackground());
        // performClick returns true only when a listener handled the click, so this proves that
        // the shown header wires one.
        assertTrue(round.performClick());
    }
}
