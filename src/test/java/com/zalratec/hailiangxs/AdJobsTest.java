/*
 * These are Robolectric tests of the ad flows against a BookServer, and of the game SDK through
 * SdkHostExample.GameHost. The first test walks one start from the splash to the reader, checking
 * each ad spot and both reward videos; Rewards collects the RewardVideoEvent flags from the
 * default EventBus. Other tests check the game recommendation dialog, that a rotation or
 * recreation keeps a single main screen, and SDK cases where an interstitial or a red pack is
 * closed early. Tests that start a server keep it in the field so stop can end it; the SDK tests
 * start none, and only the process is ended.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnefen.game.base.dialog.RedPackDialog;
import com.pelnefen.game.base.util.MResource;
import com.vallavan.lib.leto.api.ad.InterstitialAd;
import com.zalratec.hailiangxs.bean.RewardVideoEvent;
import com.zalratec.hailiangxs.config.AdManager2;
import com.zalratec.hailiangxs.dialog.GameCommendDialog;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.read.ReadActivity;
import com.zalratec.hailiangxs.page.read.view.readview.BaseReadView;
import com.zalratec.hailiangxs.page.splash.SplashActivity;
import com.zalratec.hailiangxs.utils.DialogUtils;
import com.zalratec.hailiangxs.utils.FunUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import bookserver.BookServer;

/** J48 ads (splash, shelf feed, reader page ads, reward video), J18 the game recommendation, J49 the game SDK's modules. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * This book id is passed to showRestDialog and matches the book 104 that the shelf banner
     * opens for reading.
     */
    private static final int BOOK = 104;
    private BookServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        AppDriver.endProcess();
    }

    /** The view laid over the page's ad (the ad SDK's show and click reports), or null. */
    private static View adSpot(ReadActivity reader) {
        FrameLayout frame = reader.findViewById(R.id.flReadWidget);
        // The ad view is the last child stacked over the page view at index 0, so a frame that
        // holds only the page has no ad.
        return frame.getChildCount() > 1 ? frame.getChildAt(frame.getChildCount() - 1) : null;
    }

    /** Watches the reward video that from opened to its end and closes it; what it showed. */
    private static String watchVideo(Activity from) {
        Activity video = AppDriver.startNext(from);
        // The text "AD" showing in the new activity's window marks the video as ready.
        AppDriver.runUntil(() -> AppDriver.find(video.getWindow().getDecorView(), "AD") != null, 15000);   // the video over it
        // Idles the main looper for three seconds of simulated time, so the video plays before its
        // close button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String shown = video.getClass().getSimpleName() + ": " + AppDriver.screen(video);
        AppDriver.find(video.getWindow().getDecorView(), "\u00D7").performClick();
        // Clicking the close button must finish the video activity.
        assertTrue(video.isFinishing());
        return shown;
    }

    public static class Rewards {
        /**
         * Holds each event's start-or-end flag in arrival order; every finished video is expected
         * to add true.
         */
        final List<Boolean> got = new ArrayList<>();

        @Subscribe
        public void on(RewardVideoEvent event) {
            got.add(event.getStartOrEnd());
        }
    }

    @Test
    public void adsShowOnTheSplashTheShelfInTheReaderAndAsAVideo() {
        server = AppDriver.startServer();
        AppDriver.openMain(R.id.mBoyLayout);
        // A returning start: the splash shows the splash ad of pos_1 (its first entry: Pangle), then the main screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.runUntil(() -> AppDriver.screen(splash).contains("AD"), 15000);
        System.out.println("[splash] " + AppDriver.screen(splash));
        // Waits for the splash to start its next activity, which the cast below requires to be the
        // main screen.
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(splash), 15000);
        MainActivity main = (MainActivity) AppDriver.startNext(splash);
        AppDriver.runUntil(() -> AppDriver.screen(main).contains("青石巷的灯"), 15000);
        String shelf = AppDriver.screen(main);
        System.out.println("[shelf] " + shelf);
        assertTrue(shelf, shelf.contains("AD | AD local_mianis_pos_2"));   // pos_2: the Pangle feed first on the shelf
        View banner = main.findViewById(R.id.ivBanner);
        // isShown checks that the banner and all its ancestors are visible, not just the banner
        // itself.
        assertTrue(banner.isShown());
        banner.performClick();   // the shelf banner (sj_5) names book 104, a free book
        BookDetailActivity detail = (BookDetailActivity) AppDriver.startNext(main);
        // The detail page fills in the book name from the server, so the test waits until it
        // matches the banner's book.
        AppDriver.runUntil(() -> detail.getMBookNameTv().getText().toString().equals("纸飞机的夏天"), 15000);
        System.out.println("[shelf banner] opened " + detail.getClass().getSimpleName() + ": " + detail.getMBookNameTv().getText());
        detail.findViewById(R.id.tvRead).performClick();
        ReadActivity reader = (ReadActivity) AppDriver.startNext(detail);
        FrameLayout frame = reader.findViewById(R.id.flReadWidget);
        // Chapter 1's first page is recognised by the start of its headline.
        AppDriver.runUntil(() -> frame.getChildCount() > 0 && ((BaseReadView) frame.getChildAt(0)).getHeadLine().startsWith("午休的时候"), 15000);
        BaseReadView view = (BaseReadView) frame.getChildAt(0);
        // While the user reads the first page, the reader's pools of feed (pos_8: one for chapter 1, one for chapter 2) and chapter-bottom (pos_9) ads fill.
        AppDriver.runUntil(() -> AdManager2.INSTANCE.getMainisFeedList().size() >= 2
                && AdManager2.INSTANCE.getMainisChapterBottomFeedList().size() > 0, 15000);

        // Example: on a 1080 by 1920 view, the tap lands at (972, 192).
        float nextX = view.getWidth() * 0.9f, nextY = view.getHeight() * 0.1f;   // the right third, above any ad
        // At most three turns, stopping early once chapter 2's headline shows; the assert after
        // the loop catches a miss.
        for (int i = 0; i < 3 && !view.getHeadLine().startsWith("许念想了一下午"); i++) turn(view, nextX, nextY);   // to chapter 2
        assertTrue(view.getHeadLine(), view.getHeadLine().startsWith("许念想了一下午"));
        View bottom = adSpot(reader);
        assertNotNull(bottom);   // the chapter-bottom ad under the text, registered with the SDK for its reports
        System.out.println("[reader] chapter 2: " + view.getHeadLine() + "; ad view at y " + bottom.getTop() + " of " + view.getHeight());
        // The chapter-bottom ad must sit in the lower half of the page and have a click listener.
        assertTrue(bottom.getTop() > view.getHeight() / 2 && bottom.hasOnClickListeners());
        // The page loader must report area 1 for a point just inside the ad's top-left corner.
        assertEquals(1, view.getPageLoader().getTouchArea(bottom.getLeft() + 1, bottom.getTop() + 1));

        AppDriver.tap(view, nextX, nextY);   // next page: the feed ad's own page
        // An empty headline marks the ad's own page, which still counts as part of chapter 2.
        assertEquals("", view.getHeadLine());
        assertEquals(2, view.getPageLoader().getCurrentPageInfo().getChapter());
        View feed = adSpot(reader);
        System.out.println("[reader] next page: headline \"" + view.getHeadLine() + "\", ad view at y " + feed.getTop() + " to " + feed.getBottom());
        // This must be a new ad view, placed in the upper half this time.
        assertTrue(feed != bottom && feed.getTop() < view.getHeight() / 2 && feed.hasOnClickListeners());
        AppDriver.tap(view, feed.getLeft() + 10, feed.getTop() + 10);   // a tap on the ad does not turn the page
        assertEquals("", view.getHeadLine());
        turn(view, nextX, nextY);
        assertTrue(view.getHeadLine(), view.getHeadLine().startsWith("同桌说写纸条"));

        // The third chapter read (put_video_num 3, module 16) stops on the chapter video's notice; its video lets reading go on.
        Rewards rewards = new Rewards();
        // Registered only at this point, so only the two video rewards below are counted.
        EventBus.getDefault().register(rewards);
        View notice = reader.findViewById(R.id.load_video_layout);
        assertTrue(notice.isShown());
        AppDriver.tap(view, nextX, nextY);   // no page turn under the notice
        assertTrue(view.getHeadLine(), view.getHeadLine().startsWith("同桌说写纸条"));
        System.out.println("[reader] chapter 3: " + view.getHeadLine() + "; notice " + AppDriver.texts(notice));
        // Confirming the notice starts the video activity that watchVideo takes up.
        reader.findViewById(R.id.load_video_sure).performClick();
        System.out.println("[chapter video] " + watchVideo(reader) + " reward " + rewards.got);
        assertEquals(List.of(true), rewards.got);
        // Up to four turns to reach chapter 4, now that the video has lifted the notice.
        for (int i = 0; i < 4 && !view.getHeadLine().startsWith("连着下了一周的雨"); i++) turn(view, nextX, nextY);
        assertTrue(view.getHeadLine(), !notice.isShown() && view.getHeadLine().startsWith("连着下了一周的雨"));
        System.out.println("[reader] after the video, chapter 4: " + view.getHeadLine());

        // After two hours of reading the reader offers a rest (pos_16): its video earns the reward.
        assertNotNull(FunUtils.CodeChecker.getAdBean("pos_16"));
        DialogUtils.INSTANCE.showRestDialog(reader, BOOK);
        AppDriver.latestDialog().findViewById(R.id.rlRest).performClick();
        System.out.println("[rest video] " + watchVideo(reader) + " reward " + rewards.got);
        // The second true is the rest video's reward.
        assertEquals(List.of(true, true), rewards.got);
        EventBus.getDefault().unregister(rewards);
    }

    @Test
    public void theRecommendationDialogOpensItsMiniGame() {
        server = AppDriver.startServer();
        MainActivity main = AppDriver.openMain(R.id.mBoyLayout).get();
        // Searches every shown dialog, because another dialog is showing beside it; orElseThrow
        // fails the test if the recommendation dialog is not among them.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GameCommendDialog).findFirst().orElseThrow();
        assertTrue(dialog.isShowing());   // sj_7, redirect_type 14 (beside the new user's coupon dialog)
        assertTrue(AppDriver.screen(dialog).contains("立即体验"));
        dialog.findViewById(R.id.mReadBtn).performClick();
        // The recommendation button closes the dialog as well as starting the game.
        assertFalse(dialog.isShowing());
        System.out.println("[dialog] " + AppDriver.screen(dialog));
        Activity game = AppDriver.startNext(main);
        System.out.println("[" + game.getClass().getSimpleName() + "] " + AppDriver.screen(game));
        // The game screen's text must begin with its title and id, before the first " | ".
        assertEquals("小游戏 1001", AppDriver.screen(game).split(" \\| ")[0]);
        game.onBackPressed();
        main.findViewById(R.id.mTabGame).performClick();   // the game tab of the main screen: the game center
        // Waits up to a limit of 5000 for the game center's first page to load in the tab.
        AppDriver.runUntil(() -> AppDriver.screen(main).contains("游戏中心首页"), 5000);
        System.out.println("[游戏] " + AppDriver.screen(main));
        assertTrue(AppDriver.screen(main).startsWith("搜索游戏 | 我的 | 游戏中心首页"));
    }

    @Test
    public void turningThePhoneKeepsTheMainScreenAsItIs() {
        server = AppDriver.startServer();
        ActivityController<MainActivity> controller = AppDriver.openMain(R.id.mBoyLayout);
        MainActivity main = controller.get();
        StoreJobsTest.openStore(main, "大家都在看");   // the store's first page has its books
        String channels = AppDriver.texts(main.findViewById(R.id.tabLayout));
        main.findViewById(R.id.mTabGame).performClick();
        AppDriver.runUntil(() -> AppDriver.screen(main).contains("游戏中心首页"), 5000);

        RuntimeEnvironment.setQualifiers("+land");   // the phone turned
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        seesTheSameMainScreen(controller.get(), channels, "turned");
        controller.recreate();   // the system makes the screen again, as a switch to dark mode does
        seesTheSameMainScreen(controller.get(), channels, "recreated");
    }

    /** A tap that turns the page, then the wait for the next chapter's answer where the turn entered one. */
    private static void turn(BaseReadView view, float x, float y) {
        AppDriver.tap(view, x, y);
        AppDriver.runUntil(() -> !view.getHeadLine().startsWith("正在加载"), 15000);
    }

    private static void seesTheSameMainScreen(MainActivity main, String channels, String change) {
        StoreJobsTest.openStore(main, "大家都在看");
        // The channel tabs must match the ones recorded before the change.
        assertEquals(channels, AppDriver.texts(main.findViewById(R.id.tabLayout)));
        String tabs = AppDriver.texts((View) main.findViewById(R.id.mTabShujia).getParent());
        System.out.println("J18 " + change + ": " + main.getResources().getConfiguration().orientation + ", tabs " + tabs + ", channels " + channels);
        // The bottom tabs must be the same five, in the same order.
        assertEquals("书架 | 书城 | 福利 | 我的 | 游戏 |", tabs);
        main.findViewById(R.id.mTabGame).performClick();
        AppDriver.runUntil(() -> AppDriver.screen(main).contains("游戏中心首页"), 5000);
        // Splitting on the title gives two parts when it appears once with more text after it. A
        // second game center on screen would give three parts.
        assertEquals(2, AppDriver.screen(main).split("游戏中心首页").length);   // one game center
    }

    @Test
    public void theGameSdkModulesRunForTheirHost() throws Exception {
        SdkHostExample.GameHost host = Robolectric.buildActivity(SdkHostExample.GameHost.class).setup().get();
        // The rewarded video must show its ad text, and the host must have heard that it closed
        // after playing to the end.
        assertTrue(SdkHostExample.rewardedVideo(host).startsWith("AD"));
        assertTrue(host.events.toString(), host.events.contains("onAppRewardedVideoAdClose {\"isEnded\":true,\"adId\":1}"));

        ViewGroup overlay = SdkHostExample.interstitial(host);
        assertEquals(null, overlay.getParent());   // closed after the ad's click: no overlay left over the game
        assertTrue(host.events.toString(), host.events.contains("onAppInterstitialAdClose {\"adId\":2}"));

        assertEquals(List.of(-1, -2), SdkHostExample.dialogs(host));   // red pack opened, task reward closed
        View icon = SdkHostExample.withdrawIcon(host);
        assertTrue(AppDriver.texts(icon).contains("1.23元"));
        // Clicking the withdraw icon must have started the SDK's WithdrawActivity.
        assertEquals("com.vallavan.lib.leto.mgc.WithdrawActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInterstitialTheGameDestroysWhileShownLeavesTheGame() throws Exception {
        SdkHostExample.GameHost host = Robolectric.buildActivity(SdkHostExample.GameHost.class).setup().get();
        InterstitialAd ad = new InterstitialAd(host);
        // With showInDialog set to true, the ad shows as a dialog, which latestDialog then finds.
        ad.create(new JSONObject().put("adId", 2).put("showInDialog", true));
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = AppDriver.latestDialog();
        assertTrue(shown.isShowing());
        ad.destroy();   // the game destroys the ad it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // past the ad's auto close
        // Destroying the ad while it is shown must also close its dialog.
        assertFalse(shown.isShowing());
    }

    @Test
    public void closingTheRedPackWhileItOpensGivesNoReward() {
        SdkHostExample.GameHost host = Robolectric.buildActivity(SdkHostExample.GameHost.class).setup().get();
        List<Integer> heard = new ArrayList<>();
        // MResource looks up the SDK's layout and ids by name, and the listener records which
        // button the dialog reports.
        RedPackDialog redPack = new RedPackDialog(host, MResource.getIdByName(host, "R.layout.leto_mgc_redpack_dialog"), (d, which) -> heard.add(which));
        redPack.show();
        redPack.findViewById(MResource.getIdByName(host, "R.id.okBtn")).performClick();   // opening plays for 1.8 s
        redPack.findViewById(MResource.getIdByName(host, "R.id.iv_close")).performClick();
        // Idles through the 1.8 s opening. Only the negative button from the close must have been
        // heard, with no positive reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), heard);
    }
}
