/*
 * Robolectric tests that reach push, welfare-page, share, shake, help-page and debug features the
 * way a user would, mostly from the main screen that launch() opens. Push taps are delivered as
 * JPush broadcasts or Huawei VIEW intents, and each test follows which activity the app starts
 * next. The welfare page is driven by calling its FuliView.JsBridge directly, as the page's script
 * would. A share result is checked by counting the mine page's log lines in ShadowLog or by
 * reading the detail page's daily-share flag from SPUtils. @After stops the server if one was
 * started and calls AppDriver.endProcess.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.jalvozo.littlelucky.shake.ShakeActivity;
import com.zalratec.hailiangxs.config.AppCache;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.main.fuli.FuliView;
import com.zalratec.hailiangxs.page.push.HuaweiPushCustomActivity;
import com.zalratec.hailiangxs.page.settings.SettingActivity;
import com.zalratec.hailiangxs.page.splash.SplashActivity;
import com.zalratec.hailiangxs.page.website.WebsiteActivity;
import com.zalratec.hailiangxs.test.ADTestActivity;
import com.zalratec.hailiangxs.test.TestActivity;
import com.zalratec.hailiangxs.utils.FunUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import bookserver.BookServer;

/** J4 push, J16 welfare page, J45 share, J46 shake, J47 website page, J50 debug screen, each from where a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class PushShareJobsTest {
    /**
     * Stays null in the debug-screen test, which never calls launch(), hence the null check in
     * stop().
     */
    private BookServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        AppDriver.endProcess();
    }

    /** From the launcher to the main screen with its shelf, as StartJobTest goes; the main screen's controller. */
    private ActivityController<MainActivity> launch() {
        // openMain with mBoyLayout sets the boys' preference.
        server = AppDriver.startServer();
        return AppDriver.openMain(R.id.mBoyLayout);
    }

    private static WebView welfarePage(MainActivity main) {
        // The welfare tab swaps the main content for FuliView, whose WebView must have loaded the
        // h5 welfare page from the local host.
        main.findViewById(R.id.mTabFuli).performClick();
        assertTrue(main.getContentView() instanceof FuliView);
        WebView web = main.findViewById(R.id.ww_website);
        assertEquals("http://127.0.0.1/h5/fuli.html", shadowOf(web).getLastLoadedUrl());
        return web;
    }

    /** What the page's script calls on the bridge it was given as "iqiyTest". */
    private static FuliView.JsBridge bridge(WebView web) {
        // Robolectric's shadow keeps each object passed to addJavascriptInterface under its name;
        // the cast expects FuliView to have registered its JsBridge as iqiyTest.
        return (FuliView.JsBridge) shadowOf(web).getJavascriptInterface("iqiyTest");
    }

    /**
     * Empties the queue of started activities, so the next getNextStartedActivity returns only
     * what the push starts and not the screens opened at launch.
     */
    private static void drainStarted(Application app) {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** As JPush delivers a tap on its notification: the app's package as category, the message's extras as JSON. */
    private static Intent jpushOpened(Application app, String extras) {
        // The broadcast is sent to the app's own package, with the package name as category, so
        // the app's receiver gets it.
        return new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.EXTRA", extras);
    }

    @Test
    public void aNotificationOpenedFromJPushOpensTheBookDetail() {
        MainActivity main = launch().get();
        Application app = main.getApplication();
        drainStarted(app);
        app.sendBroadcast(jpushOpened(app, "{\"type\":\"1\",\"id\":\"101\",\"push_title\":\"青石巷的灯 更新了\"}"));
        // Idling the main looper delivers the broadcast before the started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        // Type 1 with id 101 must open BookDetailActivity with BOOK_ID 101.
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("BOOK_ID", 0));
        // The detail screen is built from that same intent, so its title load uses the pushed id.
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, next).setup().get();
        AppDriver.runUntil(() -> detail.getMBookNameTv().getText().length() > 0, 15000);
        String shown = AppDriver.screen(detail);
        System.out.println("J4 detail opened by the push: " + shown);
        assertTrue(shown, shown.contains("青石巷的灯"));
    }

    @Test
    public void aNotificationOpenedWithNoScreenOpenReachesTheBookDetail() {
        launch().pause().stop().destroy();   // the user has used the app and closed it
        // The application outlives the destroyed screen, so it is taken from RuntimeEnvironment.
        Application app = RuntimeEnvironment.getApplication();
        drainStarted(app);
        app.sendBroadcast(jpushOpened(app, "{\"type\":\"1\",\"id\":\"101\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // With no screen open, the push goes through SplashActivity first.
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(splash), 15000);
        // Splash starts the main screen, which in turn starts the detail for book 101.
        ActivityController<MainActivity> main = AppDriver.launchNext(splash);
        BookDetailActivity detail = (BookDetailActivity) AppDriver.startNext(main.get());
        AppDriver.runUntil(() -> detail.getMBookNameTv().getText().length() > 0, 15000);
        String shown = AppDriver.screen(detail);
        System.out.println("J4 push with no screen open, detail: " + shown);
        assertTrue(shown, shown.contains("青石巷的灯"));

        main.pause().stop().destroy();   // closed again: a push whose id is not a number lands on the shelf
        drainStarted(app);
        app.sendBroadcast(jpushOpened(app, "{\"type\":\"1\",\"id\":\"abc\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The non-numeric push also goes through the splash screen.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(again), 15000);
        MainActivity shelf = (MainActivity) AppDriver.startNext(again);
        AppDriver.runUntil(() -> AppDriver.screen(shelf).contains("青石巷的灯"), 15000);
        System.out.println("J4 push with id abc, no screen open: " + AppDriver.screen(shelf));
        // With id abc, nothing is started from the shelf.
        assertFalse(AppDriver.hasNextStarted(shelf));
    }

    /** As Huawei push delivers a tap on its notification: the custom action's VIEW intent with the message in its URI. */
    private static Intent huaweiOpened(String type, String id) {
        // Type and id go into the query unencoded; the callers pass only digits.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("hlxspush://com.zalratec.hailiangxs/notify_detail?type=" + type + "&id=" + id));
    }

    @Test
    public void aSecondHuaweiPushTappedWhileThePushScreenIsOpenOpensItsOwnBook() {
        MainActivity main = launch().get();
        drainStarted(main.getApplication());
        ActivityController<HuaweiPushCustomActivity> push = Robolectric.buildActivity(HuaweiPushCustomActivity.class, huaweiOpened("1", "101")).setup();
        // The first intent opens book 101 as soon as the push screen is set up.
        assertEquals(101, shadowOf(push.get()).getNextStartedActivity().getIntExtra("BOOK_ID", 0));

        push.newIntent(huaweiOpened("1", "104"));   // the second notification reaches the screen still there
        // The new intent's id must win, giving 104 rather than the 101 the screen was started
        // with.
        Intent next = shadowOf(push.get()).getNextStartedActivity();
        System.out.println("J4 second Huawei push opened " + next.getComponent().getShortClassName() + " BOOK_ID " + next.getIntExtra("BOOK_ID", 0));
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(104, next.getIntExtra("BOOK_ID", 0));
    }

    @Test
    public void theWelfarePageHearsOpenPushSuccessOnlyOnceNotificationsAreOn() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        NotificationManager nm = main.getSystemService(NotificationManager.class);
        // Notifications start off, so openPush has to send the user to the settings.
        shadowOf(nm).setNotificationsEnabled(false);
        WebView web = welfarePage(main);

        bridge(web).openPush();
        // openPush opens the app's notification settings, with the package name as the extra.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        controller.pause().stop().restart().resume();   // back without turning them on
        shadowOf(Looper.getMainLooper()).idle();
        // Still off, so no openPushSuccess call is made, and OPEN_PUSH_SET stays true so the check
        // runs again on the next resume.
        assertNotEquals("javascript:openPushSuccess()", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(FunUtils.INSTANCE.getOPEN_PUSH_SET());

        bridge(web).openPush();
        controller.pause().stop();
        shadowOf(nm).setNotificationsEnabled(true);   // the user turns them on in the settings
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("J16 welfare page evaluated: " + shadowOf(web).getLastEvaluatedJavascript());
        // Now on when the screen resumes, so the page gets javascript:openPushSuccess() and the
        // flag is cleared.
        assertEquals("javascript:openPushSuccess()", shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(FunUtils.INSTANCE.getOPEN_PUSH_SET());
    }

    /** The log lines of MineView's share handler (its statistic); the app switches its logger off, the test on. */
    private static long mineShareLines() {
        // Counts only lines that contain both track and 8,0,0,0; such lines appear only after the
        // LogUtils switch is turned on.
        return ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.contains("track") && l.msg.contains("8,0,0,0")).count();
    }

    private static void tapShareTarget(Dialog dialog, int position) {
        RecyclerView items = dialog.findViewById(R.id.mShareItem);
        // Waits until the target's view holder is laid out, and tapping it must then dismiss the
        // dialog.
        AppDriver.runUntil(() -> items.findViewHolderForAdapterPosition(position) != null, 5000);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sharingTheAppFromTheWelfarePageCompletesOnceAndReachesTheMinePage() {
        MainActivity main = launch().get();
        main.findViewById(R.id.mTabMine).performClick();   // the mine page is built and listening
        WebView web = welfarePage(main);
        // Turned on after launch, so the mine page's statistic line reaches ShadowLog from here
        // on.
        LogUtils.getConfig().setLogSwitch(true);

        // shareApp must show the share dialog, and its targets load before 朋友圈 appears.
        bridge(web).shareApp();
        Dialog share = AppDriver.latestDialog();
        assertTrue(share.isShowing());
        AppDriver.runUntil(() -> AppDriver.screen(share).contains("朋友圈"), 5000);
        tapShareTarget(share, 0);   // 微信
        AppDriver.runUntil(() -> mineShareLines() > 0, 5000);
        System.out.println("J45 share dialog: " + AppDriver.screen(share)
                + " / mine page's share statistic (track 8,0,0,0) logged " + mineShareLines() + " time(s)");
        // Exactly one statistic line proves the completion was handled once.
        assertEquals(1, mineShareLines());
    }

    @Test
    public void aShareFromTheDetailPageIsNotSharedAgainByTheMainScreen() {
        MainActivity main = launch().get();
        // The mine tab is built so it would log its statistic if the main screen passed the
        // detail's share on.
        main.findViewById(R.id.mTabMine).performClick();
        LogUtils.getConfig().setLogSwitch(true);
        BookDetailActivity.Companion.start(main, 101, "");
        BookDetailActivity detail = (BookDetailActivity) AppDriver.startNext(main);
        AppDriver.runUntil(() -> detail.getMBookNameTv().getText().length() > 0, 15000);
        detail.findViewById(R.id.titleShare).performClick();
        tapShareTarget(AppDriver.latestDialog(), 0);
        // Waits for the detail's own flag, then idles the looper so any further handling runs
        // before it is checked that no mine-page line was logged.
        AppDriver.runUntil(() -> detailSharedToday(), 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mineShareLines());
    }

    /** The detail page's own completion mark: its daily-share flag. */
    private static boolean detailSharedToday() {
        // The key is dailyShareBook followed by today's date as yyyy-MM-dd in the default time
        // zone.
        return SPUtils.getInstance().getBoolean("dailyShareBook" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), false);
    }

    @Test
    public void aShakeFromTheWelfarePageWinsPointsFromTheServer() {
        MainActivity main = launch().get();
        SensorManager sm = main.getSystemService(SensorManager.class);
        // An accelerometer is added before the shake screen opens, since getDefaultSensor returns
        // only sensors the shadow knows.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The bridge's jumpTo with 15 must open ShakeActivity, as the cast below expects.
        bridge(welfarePage(main)).jumpTo(15);
        ShakeActivity shake = (ShakeActivity) AppDriver.startNext(main);

        Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A single reading of 35 on x with 9.8 on z is sent to every listener as the shake.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{35f, 0f, 9.8f}).build());
        AppDriver.runUntil(() -> AppDriver.latestDialog() instanceof com.zalratec.hailiangxs.widget.dialog.ShakeResultDialog, 15000);
        String shown = AppDriver.screen(AppDriver.latestDialog());
        System.out.println("J46 shake result: " + shown);
        // The prize must be 5, 10 or 20 points, and the count must say this is the first shake
        // with two chances left today.
        assertTrue(shown, shown.matches(".*恭喜获得(5|10|20)积分.*"));
        assertTrue(shown, shown.contains("第1次摇一摇，今天还剩2次机会"));
    }

    @Test
    public void theHelpEntryOfTheSettingsOpensItsWebPage() {
        MainActivity main = launch().get();
        main.findViewById(R.id.mTabMine).performClick();
        main.findViewById(R.id.mSettings).performClick();
        SettingActivity settings = (SettingActivity) AppDriver.startNext(main);
        // Help opens WebsiteActivity, which must show 帮助 and load the local h5 help page.
        settings.findViewById(R.id.mHelp).performClick();
        WebsiteActivity page = (WebsiteActivity) AppDriver.startNext(settings);
        WebView web = page.findViewById(R.id.ww_website);
        String shown = AppDriver.screen(page);
        System.out.println("J47 website page: " + shown + " | " + shadowOf(web).getLastLoadedUrl());
        assertTrue(shown, shown.contains("帮助"));
        assertEquals("http://127.0.0.1/h5/help.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theDebugScreensTimerEndsAnExpiredVipAndOpensTheAdTest() {
        AppCache.setUserVip(1);   // a VIP whose effective time (none saved: 0) has passed
        TestActivity debug = Robolectric.buildActivity(TestActivity.class).setup().get();   // nothing in the app opens it
        // The timer sees the expired VIP and resets the saved VIP flag to 0.
        debug.findViewById(R.id.mTimer).performClick();
        AppDriver.runUntil(() -> AppCache.getUserVip() == 0, 5000);
        // mGDTAD opens ADTestActivity, and its banner button must log banner onADReceive.
        debug.findViewById(R.id.mGDTAD).performClick();
        ADTestActivity ads = (ADTestActivity) AppDriver.startNext(debug);
        ads.findViewById(R.id.mBtnBanner).performClick();
        TextView log = ads.findViewById(R.id.mAdLog);
        AppDriver.runUntil(() -> log.getText().toString().contains("banner onADReceive"), 5000);
        System.out.println("J50 ad test log: " + log.getText().toString().replace('\n', ' '));
    }
}
