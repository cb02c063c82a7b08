/*
 * Drives the app's start under Robolectric against a local book server, from the splash screen's
 * privacy dialog through the reading-preference screen to the main screen's shelf. Each test
 * builds SplashActivity, agrees in the latest dialog, waits with AppDriver.runUntil until the
 * splash has started its next screen, and then opens that screen with AppDriver.startNext. Most
 * tests start the server; one instead points the API at a dead address so the system init fails.
 * The tests also check that the splash opens just one next screen, whether the user skips the
 * countdown or leaves and returns.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.zalratec.hailiangxs.api.ApiConfig;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.splash.SplashActivity;
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import bookserver.BookServer;

/** J1: privacy consent, splash with sys init from the server, first-run reading preference, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /**
     * Stays null in the test that makes system init fail, since that test never starts a server.
     */
    private BookServer server;

    @After
    public void stopServer() {
        // The null check covers the failing-init test; AppDriver.endProcess runs either way.
        if (server != null) server.stop();
        AppDriver.endProcess();
    }

    @Test
    public void startGoesThroughConsentAndPreferenceToTheShelf() {
        server = AppDriver.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = AppDriver.latestDialog();
        assertTrue(privacy.isShowing());
        assertTrue(AppDriver.screen(privacy).contains("隐私政策"));

        privacy.findViewById(R.id.tv_agree).performClick();
        // Waits for both the next screen and the stored init result, so the screens that follow
        // see the server's answer; the wait gives up after 15000 ms.
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(splash) && MainApplication.getInstance().getSysInitBean() != null, 15000);
        assertFalse(privacy.isShowing());

        // On a first run no preference is stored yet, so the splash leads to the preference screen
        // rather than the main screen.
        Activity prefs = AppDriver.startNext(splash);
        assertTrue(prefs instanceof UserPrefsActivity);
        prefs.findViewById(R.id.mBoyLayout).performClick();
        MainActivity main = (MainActivity) AppDriver.startNext(prefs);

        // The shelf fills from the server asynchronously, so the test waits for one title before
        // it checks the second title at once.
        AppDriver.runUntil(() -> AppDriver.screen(main).contains("青石巷的灯"), 15000);
        assertTrue(AppDriver.screen(main).contains("星港来信"));
        assertTrue(main.getContentView() instanceof com.zalratec.hailiangxs.page.main.shujia.ShujiaView);
    }

    @Test
    public void skipRingOpensTheNextScreenOnce() {
        server = AppDriver.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.latestDialog().findViewById(R.id.tv_agree).performClick();
        AppDriver.runUntil(() -> splash.findViewById(R.id.view_skip).getVisibility() == View.VISIBLE, 15000);   // the countdown
        splash.findViewById(R.id.view_skip).performClick();   // the user skips it
        // Runs 3 seconds of main-looper time, so a countdown still pending would fire and start a
        // second screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // past the countdown's end
        assertTrue(AppDriver.startNext(splash) instanceof UserPrefsActivity);
        assertFalse(AppDriver.hasNextStarted(splash));   // one next screen, not a second one at the countdown's end
    }

    @Test
    public void failedSysInitStillLeavesTheSplashForTheNextScreen() {
        ApiConfig.setBaseUrl("http://127.0.0.1:1/");   // nothing listens there: sys init fails
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.latestDialog().findViewById(R.id.tv_agree).performClick();
        // With init failing, the test waits only for the next screen, since no init result will
        // ever be stored.
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(splash), 15000);
        assertTrue(AppDriver.startNext(splash) instanceof UserPrefsActivity);
    }

    @Test
    public void returningStartInitsOnceAndMovesOnAfterHome() {
        server = AppDriver.startServer();
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.latestDialog().findViewById(R.id.tv_agree).performClick();
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(first.get()), 15000);
        AppDriver.launchNext(first.get()).pause().stop().destroy();   // the user closes the app at the reading preference
        first.pause().stop().destroy();
        MainApplication.getInstance().adMap = null;   // the next launch is a new process: nothing in memory
        // Records the request counts from the first launch, so the checks after the return count
        // only the new requests.
        int inits = server.received("sys/init").size(), adConfigs = server.received("ad/config").size();

        // The test agrees to nothing on this launch because consent was given in the first launch.
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.runUntil(() -> again.get().findViewById(R.id.view_skip).getVisibility() == View.VISIBLE, 15000);   // the countdown
        again.pause().stop();                          // Home: the countdown ends in the background
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("returning start: after Home, next screen started " + AppDriver.hasNextStarted(again.get()));
        assertFalse(AppDriver.hasNextStarted(again.get()));   // no screen opens over the app in the background
        again.restart().resume();                      // the user comes back
        // Also waits for a new sys/init request, which shows that the returning start fetches its
        // system init again.
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(again.get()) && server.received("sys/init").size() > inits
                && MainApplication.getInstance().adMap != null, 15000);   // the ad config's answer comes in its own time
        // The extra 5 seconds give a late duplicate init or a second screen time to appear before
        // the counts are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("returning start: back, sys/init " + server.received("sys/init").size() + ", ad/config "
                + server.received("ad/config").size() + ", adMap " + MainApplication.getInstance().adMap);
        // Exactly one more init: returning from Home must not start a second init.
        assertEquals(inits + 1, server.received("sys/init").size());
        assertTrue(server.received("ad/config").size() > adConfigs);   // an earlier test's 300 s poll may add one
        Activity prefs = AppDriver.startNext(again.get());
        assertFalse(AppDriver.hasNextStarted(again.get()));   // one next screen, not one a resume
        prefs.findViewById(R.id.mBoyLayout).performClick();
        MainActivity main = (MainActivity) AppDriver.startNext(prefs);
        AppDriver.runUntil(() -> AppDriver.screen(main).contains("青石巷的灯"), 15000);
        System.out.println("returning start: main screen " + AppDriver.screen(main));
    }
}
