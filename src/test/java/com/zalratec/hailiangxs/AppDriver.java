/*
 * Test helpers that drive the app under Robolectric. They start the local book server and point
 * the app's client at it, run the main looper until a condition holds, and follow the intent each
 * activity starts into the next screen. They also read, click and tap what the screens show.
 * openMain chains these into a first run: privacy consent, splash, preference, then shelf. Much of
 * the app's state is static and outlives a test, so endProcess resets it by reflection; tests call
 * startServer in setup, then server.stop and endProcess in teardown, in that order.
 */
package com.zalratec.hailiangxs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.zalratec.hailiangxs.api.ApiConfig;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.config.AdManager2;
import com.zalratec.hailiangxs.database.DatabaseManager;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.read.ReadActivity;
import com.zalratec.hailiangxs.page.splash.SplashActivity;
import com.zalratec.hailiangxs.utils.FunUtils;
import com.zalratec.hailiangxs.utils.PrefsProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import bookserver.BookServer;

/** What the host does for the start command and the job tests: the server stand-in, the looper, screens. */
public final class AppDriver {
    /**
     * No instances: every helper is static.
     */
    private AppDriver() {
    }

    /** Starts the book-server stand-in on a free port of 127.0.0.1 and points the app's client at it. */
    public static BookServer startServer() {
        // Port 0 lets start pick any free port; the port it returns builds the base URL, so no
        // fixed port is needed.
        BookServer server = new BookServer();
        int port;
        try {
            port = server.start(0);
        } catch (java.io.IOException e) {
            // A server that cannot start fails the test at once as an assertion, so callers need
            // not declare IOException.
            throw new AssertionError(e);
        }
        // Called before any screen is built, so the splash's first requests already go to this
        // port.
        ApiConfig.setBaseUrl("http://127.0.0.1:" + port + "/");
        ApiConfig.mapHost("openapi.jiegames.com");
        ApiConfig.mapHost("cdn.example");
        return server;
    }

    /**
     * Robolectric keeps a library's static state from one test to the next, where Android would start a new
     * process: the preference files that utilcode and PrefsProvider open once, and Glide's view-tag guard, which lets the app set its tag id once
     * per process. Called after each test, before the next one creates the application.
     */
    public static void endProcess() {
        SPUtils.getInstance().clear();
        for (PrefsProvider.Prefs p : new PrefsProvider.Prefs[]{PrefsProvider.prefs, PrefsProvider.prefs2,
                PrefsProvider.mainCache, PrefsProvider.pushCache}) {
            // commit writes synchronously, so the next test's application reads the emptied files
            // and not this test's values.
            p.getPrefs().edit().clear().commit();
        }
        try {
            // Reflection reaches the private static flag; false is the value a fresh class load
            // would give it.
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.set(null, false);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");   // screens of this test would hear the next one's events
            bus.setAccessible(true);
            // With the default instance null, the next EventBus.getDefault builds a new bus with
            // no subscribers.
            bus.set(null, null);
            // The reader's open time is static too; see clearOpenGuard.
            clearOpenGuard();
            Class<?> lifecycle = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl");   // utilcode's activity stack
            // INSTANCE is utilcode's static singleton; its private list would otherwise still hold
            // this test's destroyed screens.
            Field instance = lifecycle.getDeclaredField("INSTANCE"), activities = lifecycle.getDeclaredField("mActivityList");
            instance.setAccessible(true);
            activities.setAccessible(true);
            ((java.util.List<?>) activities.get(instance.get(null))).clear();
            Field started = lifecycle.getDeclaredField("mForegroundCount"), background = lifecycle.getDeclaredField("mIsBackground");
            started.setAccessible(true);   // its count of started screens, and the app's foreground they give
            background.setAccessible(true);
            // Zero started screens and not in background is the state before any activity has
            // started.
            started.setInt(instance.get(null), 0);
            background.setBoolean(instance.get(null), false);
            for (String counter : new String[]{"chapterId", "bookId", "readPageNum"}) {   // the chapter-video count the reader keeps in memory
                // All three are static ints; zero is their value on a fresh class load.
                Field f = FunUtils.class.getDeclaredField(counter);
                f.setAccessible(true);
                f.setInt(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here instead of leaving a reset silently
            // undone.
            throw new AssertionError(e);
        }
        FunUtils.INSTANCE.setOPEN_PUSH_SET(false);
        DatabaseManager.INSTANCE.updateHelper();   // the login state is cleared: the shared file, as a new process would pick
        SQLiteDatabase db = DatabaseManager.INSTANCE.getDefaultHelper().getWritableDatabase();   // reading progress, local shelf, history
        // Only rows are deleted: every table listed in sqlite_master is emptied and the schema
        // stays. Tables whose names start with android or sqlite, Android's metadata and SQLite's
        // own, are left alone.
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'android%' AND name NOT LIKE 'sqlite%'", null)) {
            while (tables.moveToNext()) db.delete(tables.getString(0), null, null);
        }
        delete(new File(PathConfig.externalRootDir));   // the app's files, kept under the first test's path
        try {   // last, after the preloads in flight met the stopped server: a new process starts with empty ad pools and no preload running
            // Every List-typed field of AdManager2 is cleared whatever its name, so a pool added
            // later is reset too. Fields of other types keep their values, which is why the two
            // loading flags are reset after the loop.
            for (Field f : AdManager2.class.getDeclaredFields()) {
                f.setAccessible(true);
                if (java.util.List.class.isAssignableFrom(f.getType())) ((java.util.List<?>) f.get(AdManager2.INSTANCE)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AdManager2.INSTANCE.setPreLoadFeedLoading(false);
        AdManager2.INSTANCE.setPreGDTLoadFeedLoading(false);
    }

    /** Clears the reader's 2-second double-open guard, as a new process or a later return does. */
    public static void clearOpenGuard() throws ReflectiveOperationException {
        // timeEnter is a static long on ReadActivity; 0 puts any current time far more than two
        // seconds past it.
        Field enter = ReadActivity.class.getDeclaredField("timeEnter");
        enter.setAccessible(true);
        enter.setLong(null, 0L);
    }

    /**
     * Depth first: children are deleted before their directory, which cannot be removed while it
     * has contents. A plain file or a missing path gives null from listFiles and goes straight to
     * delete.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** Runs the main looper, its clock advancing, while the app's network threads answer, until cond holds. */
    public static void runUntil(BooleanSupplier cond, long timeoutMs) {
        // The timeout is wall-clock time, while the looper runs on Robolectric's clock. Each round
        // moves that clock 50 ms but sleeps only 10 ms, so a 15000 timeout can let the app see up
        // to about 75 s of its own time pass.
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before any idling, so one that already holds skips straight to
        // the final idle.
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives the network threads and the server time to answer; idling
                // the looper alone would not wait for them.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what the last answer posted that is due now; with an always-true condition and
        // timeout 0, as clickRow uses, only this line does anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, created and resumed as Android would. */
    public static Activity startNext(Activity from) {
        return launchNext(from).get();
    }

    /** As startNext, with the activity's controller, for what the user does to the screen later (leave, come back, close). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launchNext(Activity from) {
        // getNextStartedActivity takes the intent off the recorded list, unlike hasNextStarted's
        // peek, so each start is launched once. Starts made from the application context are
        // recorded on the application, hence the second lookup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(from.getApplication()).getNextStartedActivity();
        try {
            // The class comes from the intent's component name, and the intent itself is passed,
            // so the new screen sees its extras. setup takes it through create, start and resume
            // until visible.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Launcher, privacy consent, splash, the first-run reading preference by its button, then the main screen on its
     * shelf (a new user's, which holds 青石巷的灯); each screen left behind is destroyed, as Android does once it finishes.
     */
    public static ActivityController<MainActivity> openMain(int preference) {
        // setup shows the splash, whose privacy dialog then is the latest dialog, and consent is
        // clicked directly on it.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        latestDialog().findViewById(R.id.tv_agree).performClick();
        runUntil(() -> hasNextStarted(splash.get()) && MainApplication.getInstance().getSysInitBean() != null
                && MainApplication.getInstance().adMap != null, 15000);   // the test's clock runs ahead of the server's answers
        // Typed as a plain Activity because only the view id passed in is used on it; the caller
        // picks the preference button by that id.
        ActivityController<Activity> prefs = launchNext(splash.get());
        // Torn down only after launchNext has taken its intent.
        splash.pause().stop().destroy();
        prefs.get().findViewById(preference).performClick();
        ActivityController<MainActivity> main = launchNext(prefs.get());
        prefs.pause().stop().destroy();
        // Waits for both the application's book list and the seeded title on screen, so callers
        // get a shelf that already shows its rows.
        runUntil(() -> !MainApplication.getInstance().getBookList().isEmpty()
                && screen(main.get()).contains("青石巷的灯"), 15000);
        return main;
    }

    /** What the splash does at start: sys init from the server, which gives the device its guest session. */
    public static void sysInit() {
        // Subscribes the same observer BaseActivity uses, with no screen involved, then waits
        // until the application holds a sys init bean.
        BookApiClient.getReleaseInstance().sysInitBackground().subscribe(new BaseActivity.SysInitObserver());
        runUntil(() -> MainApplication.getInstance().getSysInitBean() != null, 15000);
    }

    /** Taps the book's row on the main screen's shelf: the reader it opens. */
    public static ActivityController<ReadActivity> openFromShelf(MainActivity main, String title) {
        // Both the click and the wait go through runUntil, so a row loaded late is still found;
        // the reader's intent is then taken from main.
        clickRow(main.getWindow().getDecorView(), title);
        runUntil(() -> hasNextStarted(main), 15000);
        return launchNext(main);
    }

    /** What a screen shows: the texts of its window. */
    public static String screen(Activity a) {
        // Reads from the decor view, so every text in the window counts, not only the content
        // view's.
        return texts(a.getWindow().getDecorView());
    }

    public static String screen(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    /** The first view under root (itself included) that shows text. */
    public static View find(View root, String text) {
        // The whole text must match exactly, so a view with more text is not found. The search
        // goes depth first in child order and returns the first match, or null when none matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the list row (the RecyclerView's child) that shows text, once it is there, and what the main looper then runs. */
    public static void clickRow(View list, String text) {
        // find runs again after the wait because the lambda's result is not kept.
        runUntil(() -> find(list, text) != null, 15000);
        // The loop below climbs parents until the next one up is a RecyclerView. The text must
        // therefore sit inside one, and the view clicked is the list's direct child.
        View row = find(list, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // Lets the main looper run what the click posted, such as an activity start, without
        // waiting on any condition.
        runUntil(() -> true, 0);
    }

    /** The device is online on Wi-Fi: Robolectric's active network has no internet capability unless given one. */
    public static void goOnline() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A fresh capabilities object has none; internet and the Wi-Fi transport are added, then
        // set for whichever network is active now.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
    }

    /** A finger's tap at x, y of the view, and what the main looper then runs. */
    public static void tap(View v, float x, float y) {
        // Both events share the down time t; the up's event time is 50 ms later, short of a long
        // press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // idle runs only tasks due now and does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * peek leaves the intent recorded, so a later launchNext or startNext can still take it.
     */
    public static boolean hasNextStarted(Activity from) {
        return shadowOf(from).peekNextStartedActivity() != null;
    }

    public static Dialog latestDialog() {
        // The dialog Robolectric recorded last; openMain relies on it being the splash's privacy
        // dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** The visible texts of a view tree, in order. */
    public static String texts(View root) {
        // Example: children "A" and "B\nC" give "A | B C |", the final trim dropping only the last
        // separator's trailing space.
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view is skipped together with its whole subtree, so hidden texts
        // never reach the result.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are left out; the rest are trimmed, line breaks become spaces, and each
            // is followed by " | ".
            if (t != null && t.toString().trim().length() > 0) sb.append(t.toString().trim().replace('\n', ' ')).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** Draws the view into a PNG file; false where the machine's graphics can't draw. */
    public static boolean screenshot(View view, File file) {
        try {
            // A view not laid out yet has width or height 0, which createBitmap rejects, so 1080
            // by 1920 is used instead.
            int w = view.getWidth() > 0 ? view.getWidth() : 1080, h = view.getHeight() > 0 ? view.getHeight() : 1920;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The target folder need not exist; mkdirs' result is not checked, a failed write ends
            // in the catch.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Returns compress's own result, false if the PNG could not be written.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            return false;
        }
    }
}
