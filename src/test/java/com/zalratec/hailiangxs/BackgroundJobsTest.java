/*
 * Checks background jobs end to end. Each test starts the local book server, drives the app from
 * the splash to its main shelf, provokes one job, and then checks both the requests the server
 * received and the app's resulting state. server.received returns a path's requests as parameter
 * maps in arrival order. Teardown stops the server before endProcess, so requests still in flight
 * fail against it before the ad pools and other static state are cleared for the next test.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.hailiangxs.config.UserManager;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.read.ReadActivity;
import com.zalratec.hailiangxs.page.read.view.readview.BaseReadView;
import com.zalratec.hailiangxs.page.splash.SplashActivity;
import com.zalratec.hailiangxs.service.UpgradeService;
import com.zalratec.hailiangxs.upgrade.UpgradeHelper;
import com.zalratec.hailiangxs.utils.FunUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import bookserver.BookServer;

/** J2 expired token, J3 ad-config poll, J5 upgrade, J6 anti-cheat and J7 reading-time reports, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * A new server per test on a new port, so received lists only this test's requests.
     */
    private BookServer server;

    @Before
    public void startServer() {
        server = AppDriver.startServer();
    }

    @After
    public void stop() {
        server.stop();
        AppDriver.endProcess();
    }

    /** The ad-config poll runs each 300 s of real time on its own timer: 290 of them are skipped. */
    private static void pollSoon() throws ReflectiveOperationException {
        // adPollElapsed is an instance field of the application, so this must run after openMain
        // has created it; with 290 counted, about 10 seconds are left before the next poll.
        Field elapsed = MainApplication.class.getDeclaredField("adPollElapsed");
        elapsed.setAccessible(true);
        elapsed.setInt(MainApplication.getInstance(), 290);
    }

    @Test
    public void anExpiredTokenReInitsAsTheSameDeviceGuest() {
        MainActivity main = AppDriver.openMain(R.id.mBoyLayout).get();
        // Saved before the expiry to compare with after the re-init; the alias is a parameter of
        // the first sys/init request.
        Object userId = UserManager.INSTANCE.getUserId();
        String token = UserManager.INSTANCE.getUserToken(), alias = server.received("sys/init").get(0).get("_alias");
        // The count lets the wait below tell a new sys/init from those made during start.
        int inits = server.received("sys/init").size();

        server.dropSession(token);   // the login expires on the server
        main.findViewById(R.id.mTabShucheng).performClick();   // the store's request with it is answered 10009
        // Both must hold: a new sys/init reached the server and the app now holds a different
        // token.
        AppDriver.runUntil(() -> server.received("sys/init").size() > inits && !UserManager.INSTANCE.getUserToken().equals(token), 15000);

        List<Map<String, String>> reInits = server.received("sys/init");
        System.out.println("J2: alias " + alias + ", user " + userId + " -> " + UserManager.INSTANCE.getUserId() + ", token " + token + " -> " + UserManager.INSTANCE.getUserToken()
                + ", sys/init aliases " + reInits.stream().map(p -> p.get("_alias")).toList());
        assertFalse(alias.isEmpty());
        // The last sys/init carries the first one's alias, so the server sees the same device
        // again.
        assertEquals(alias, reInits.get(reInits.size() - 1).get("_alias"));
        assertEquals(userId, UserManager.INSTANCE.getUserId());   // the same guest, with its shelf
    }

    @Test
    public void aReturningStartAfterTheServerEndedTheSessionReachesTheSameShelf() {
        ActivityController<MainActivity> first = AppDriver.openMain(R.id.mBoyLayout);
        Object userId = UserManager.INSTANCE.getUserId();
        // The shelf's texts are kept to compare after the restart.
        String shelf = AppDriver.texts(first.get().findViewById(R.id.rvShuJia));
        first.pause().stop().destroy();   // the user closes the app
        server.dropSession(UserManager.INSTANCE.getUserToken());   // meanwhile the guest's session ends on the server

        // No privacy click or preference this time: consent and preference from the first start
        // are still stored within this test, and the cast below expects the splash to open
        // MainActivity directly.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(splash), 15000);   // sys init and the ad config with the old token
        MainActivity main = (MainActivity) AppDriver.startNext(splash);
        // Waits for the exact same shelf text, showing the returning guest's books were reached.
        AppDriver.runUntil(() -> AppDriver.texts(main.findViewById(R.id.rvShuJia)).equals(shelf), 15000);
        System.out.println("J2 returning start after dropSession: user " + userId + " -> " + UserManager.INSTANCE.getUserId() + ", shelf " + shelf);
        assertEquals(userId, UserManager.INSTANCE.getUserId());
    }

    @Test
    public void theAdConfigIsAskedAgainEveryFiveMinutes() throws ReflectiveOperationException {
        AppDriver.openMain(R.id.mBoyLayout);
        // Kept by reference: assertNotSame checks that a new answer produced a new map object, not
        // that its content changed.
        Object config = MainApplication.getInstance().adMap;
        int asked = server.received("ad/config").size();
        pollSoon();

        AppDriver.runUntil(() -> server.received("ad/config").size() > asked && MainApplication.getInstance().adMap != config, 20000);
        System.out.println("J3: ad/config asked " + server.received("ad/config").size() + " times, adMap now " + MainApplication.getInstance().adMap);
        assertNotSame(config, MainApplication.getInstance().adMap);
    }

    @Test
    public void aNewerVersionIsOfferedOnTheMainScreenAndDownloads() {
        String url = "http://127.0.0.1/files/app-release.apk";
        // Published before openMain, one above the app's version code, so the check made during
        // start finds a newer build.
        server.publishUpgrade(MainApplication.getInstance().getVersionCode() + 1, "修复了若干问题", url);
        MainActivity main = AppDriver.openMain(R.id.mBoyLayout).get();

        // reduce throws if a second UpgradeHelper was shown and orElseThrow if none was, so only
        // exactly one offer passes.
        UpgradeHelper offer = (UpgradeHelper) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeHelper)
                .reduce((a, b) -> { throw new AssertionError("upgrade offered twice"); }).orElseThrow();
        String shown = AppDriver.screen(offer);
        System.out.println("J5: " + shown);
        assertTrue(offer.isShowing());
        assertTrue(shown, shown.contains("修复了若干问题"));

        offer.findViewById(R.id.tvUpdate).performClick();
        // getNextStartedService removes each intent it returns, so the loop walks past services
        // started earlier until UpgradeService's intent.
        Intent download = shadowOf(main.getApplication()).getNextStartedService();
        while (download != null && !download.getComponent().getClassName().equals(UpgradeService.class.getName()))
            download = shadowOf(main.getApplication()).getNextStartedService();   // the app's start-up services before
        assertEquals(UpgradeService.class.getName(), download.getComponent().getClassName());
        // The download gets the URL exactly as published, under the URL extra.
        assertEquals(url, download.getStringExtra("URL"));
        assertFalse(offer.isShowing());
    }

    @Test
    public void theAntiCheatReportReachesTheServerAfterSysInit() {
        AppDriver.openMain(R.id.mBoyLayout);
        // The report follows sys init, so it is waited for rather than read right after openMain.
        AppDriver.runUntil(() -> !server.received("report/cheating").isEmpty(), 15000);
        Map<String, String> report = server.received("report/cheating").get(0);
        System.out.println("J6: report/cheating " + report + ", user " + UserManager.INSTANCE.getUserId());
        // Exactly one report for one start.
        assertEquals(1, server.received("report/cheating").size());
        assertEquals(String.valueOf(UserManager.INSTANCE.getUserId()), report.get("userid"));
        assertEquals("0", report.get("user_type"));   // the device's first run: its id is stored, not a cheat
    }

    @Test
    public void readingTimeIsReportedWhenTheReaderIsLeft() throws ReflectiveOperationException {
        MainActivity main = AppDriver.openMain(R.id.mBoyLayout).get();
        RecyclerView shelf = main.findViewById(R.id.rvShuJia);
        // The row is searched among the shelf's laid-out children by the seeded title.
        View row = null;
        for (int i = 0; i < shelf.getChildCount(); i++)
            if (AppDriver.texts(shelf.getChildAt(i)).contains("青石巷的灯")) row = shelf.getChildAt(i);
        row.performClick();
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(main), 15000);
        ActivityController<ReadActivity> reader = AppDriver.launchNext(main);
        FrameLayout frame = reader.get().findViewById(R.id.flReadWidget);
        // The reader is ready once its frame holds a BaseReadView whose page loader has laid out
        // at least one page.
        AppDriver.runUntil(() -> frame.getChildCount() > 0
                && ((BaseReadView) frame.getChildAt(0)).getPageLoader().getCurrentPageInfo().getPageCount() > 0, 15000);

        Field start = FunUtils.class.getDeclaredField("readStartTime");   // two and a half minutes of reading
        start.setAccessible(true);
        // Moving readStartTime back 150000 ms makes the app count 150 s more than really passed;
        // pausing the reader is what sends the report.
        start.setLong(null, start.getLong(null) - 150_000);
        reader.pause();
        AppDriver.runUntil(() -> !server.received("task/read_time").isEmpty(), 15000);
        System.out.println("J7: task/read_time " + server.received("task/read_time"));
        int seconds = Integer.parseInt(server.received("task/read_time").get(0).get("time"));
        // Example: 150 shifted seconds plus 4 s of loading reports 154; 180 or more would mean the
        // wait took half a minute.
        assertTrue(seconds >= 150 && seconds < 180);   // and the real seconds of the page load
    }
}
