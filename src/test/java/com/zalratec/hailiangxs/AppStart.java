/*
 * Runs the app from its first screen to the main shelf against a local book server and prints each
 * screen's texts, for a person to read rather than to assert on. The last screen is saved as a PNG
 * when graphics allow.
 */
package com.zalratec.hailiangxs;

import android.app.Activity;
import android.app.Dialog;

import com.zalratec.hailiangxs.page.splash.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import bookserver.BookServer;

/**
 * The start command (README): the app started as Android would, under Robolectric as its host, against the
 * book-server stand-in; a user accepts the privacy dialog and picks a reading preference. Prints what each
 * screen shows and saves a screenshot of the last one. Not one of the tests: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * NATIVE graphics mode on the class is what lets view.draw produce real pixels for the
     * screenshot.
     */
    @Test
    public void start() {
        // Started before any screen, so the splash's first requests reach it; stopped in finally
        // even when a wait times out.
        BookServer server = AppDriver.startServer();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show("SplashActivity", splash);
            Dialog privacy = AppDriver.latestDialog();
            System.out.println("[dialog] " + AppDriver.screen(privacy));
            privacy.findViewById(R.id.tv_agree).performClick();
            AppDriver.runUntil(() -> AppDriver.hasNextStarted(splash), 20000);
            Activity next = AppDriver.startNext(splash);
            show(next.getClass().getSimpleName(), next);
            // On a first run the next screen is the preference one, recognised by having
            // mBoyLayout; a start without it goes straight to main.
            if (next.findViewById(R.id.mBoyLayout) != null) {
                next.findViewById(R.id.mBoyLayout).performClick();
                Activity prefs = next;
                next = AppDriver.startNext(prefs);
            }
            Activity main = next;
            // The shelf is printed only after the book list has arrived, so the output shows the
            // books.
            AppDriver.runUntil(() -> MainApplication.getInstance().getBookList().size() > 0, 20000);
            show(main.getClass().getSimpleName(), main);
            // A relative path, resolved against the working directory the test runs in.
            File png = new File("target/start-screen.png");
            System.out.println(AppDriver.screenshot(main.getWindow().getDecorView(), png)
                    ? "screenshot: " + png.getAbsolutePath() : "screenshot: not available on this machine");
        } finally {
            server.stop();
        }
    }

    private static void show(String name, Activity activity) {
        System.out.println("[" + name + "] " + AppDriver.screen(activity));
    }
}
