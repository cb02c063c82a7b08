package com.zalratec.hailiangxs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.zalratec.hailiangxs.api.ApiConfig;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.splash.SplashActivity;
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bookserver.BookServer;

/** J1: privacy consent, splash with sys init from the server, first-run reading preference, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private BookServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        AppDriver.endProcess();
    }

    @Test
    public void startGoesThroughConsentAndPreferenceToTheShelf() {
        server = AppDriver.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = AppDriver.latestDialog();
        assertTrue(privacy.isShowing());
        assertTrue(AppDriver.texts(privacy.getWindow().getDecorView()).contains("隐私政策"));

        privacy.findViewById(R.id.tv_agree).performClick();
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(splash), 15000);
        assertFalse(privacy.isShowing());
        assertTrue(MainApplication.getInstance().getSysInitBean() != null);

        Activity prefs = AppDriver.startNext(splash);
        assertTrue(prefs instanceof UserPrefsActivity);
        prefs.findViewById(R.id.mBoyLayout).performClick();
        MainActivity main = (MainActivity) AppDriver.startNext(prefs);

        AppDriver.runUntil(() -> AppDriver.texts(main.getWindow().getDecorView()).contains("青石巷的灯"), 15000);
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("星港来信"));
        assertTrue(main.getContentView() instanceof com.zalratec.hailiangxs.page.main.shujia.ShujiaView);
    }

    @Test
    public void failedSysInitStillLeavesTheSplashForTheNextScreen() {
        ApiConfig.setBaseUrl("http://127.0.0.1:1/");   // nothing listens there: sys init fails
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.latestDialog().findViewById(R.id.tv_agree).performClick();
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(splash), 15000);
        assertTrue(AppDriver.startNext(splash) instanceof UserPrefsActivity);
    }
}
