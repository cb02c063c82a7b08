/*
 * Drives the reading side of the app end to end under Robolectric against a local BookServer, each
 * test acting as a user who taps real views and waits for the screens to change. Every test gets a
 * fresh server, system init and logged-in user from startApp, and stop tears them down again. The
 * helpers openDetail, openReader, pages and at share one pattern: start a screen, then wait
 * through AppDriver.runUntil with a time limit until the wanted text or chapter is on it. Because
 * a read view can be replaced, for example when the flip mode changes, callers look it up again
 * through pages or at instead of keeping an old one.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Compatibility;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalratec.hailiangxs.config.AppCache;
import com.zalratec.hailiangxs.config.BookCacheManager;
import com.zalratec.hailiangxs.config.FontManager;
import com.zalratec.hailiangxs.config.ReadConfig;
import com.zalratec.hailiangxs.config.UserManager;
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.detail.moreComment.MoreCommentActivity;
import com.zalratec.hailiangxs.page.feedback.BookFeedbackDialog;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.read.ReadActivity;
import com.zalratec.hailiangxs.page.read.readmore.ReadMoreDialog;
import com.zalratec.hailiangxs.page.read.view.readview.BaseReadView;
import com.zalratec.hailiangxs.page.read.view.readview.EmulationReadView;
import com.zalratec.hailiangxs.page.read.view.readview.VerticalPaperReadView;
import com.zalratec.hailiangxs.page.readsettings.ReadSettingsActivity;
import com.zalratec.hailiangxs.service.DownloadFontService;
import com.zalratec.hailiangxs.utils.BDSpeakUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bookserver.BookServer;

/**
 * Reading jobs from the detail page as a user opens them: J20 detail, J21 comments, J22 reader, J23 settings, J24
 * catalog, J25 bookmarks, J26 paywall, J27 cache, J28 listening (up to the licence check), J29 fonts, J30 history,
 * J31 end-of-book and chapter-error dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {
    /**
     * A new server for every test, started in startApp and stopped in stop; the offline cache test
     * also stops it part way through to cut the reader off.
     */
    private BookServer server;

    /**
     * Order matters: the server must be up before sysInit, and saveLoginInfo takes login_info from
     * the init bean that sysInit leaves behind.
     */
    @Before
    public void startApp() {
        server = AppDriver.startServer();
        AppDriver.sysInit();   // the reader's chapter checks read it
        UserManager.INSTANCE.saveLoginInfo(MainApplication.getInstance().getSysInitBean().login_info);   // the splash keeps the device user's token
    }

    @After
    public void stop() {
        // A static flag, reset after every test so that a payment answer set by one test does not
        // carry into the next.
        WXAPIFactory.answerPaid = false;
        server.stop();
        // The process is ended only after the server stops, so nothing left running is still
        // talking to it.
        AppDriver.endProcess();
    }

    /**
     * Opens the detail page the way a list screen would: a bare Activity acts as the caller, start
     * is given the book id and an empty string, and the started activity is taken from that
     * caller. It returns once the book name text is non-empty, which shows that the server's
     * answer has been bound.
     */
    private static BookDetailActivity openDetail(int bookId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();   // the screen listing the book
        BookDetailActivity.Companion.start(caller, bookId, "");
        BookDetailActivity detail = (BookDetailActivity) AppDriver.startNext(caller);
        AppDriver.runUntil(() -> detail.getMBookNameTv().getText().length() > 0, 15000);
        return detail;
    }

    /**
     * Returns the read view that the reader puts as child 0 of flReadWidget, once it holds at
     * least one page and its headline no longer starts with 正在加载. Both conditions are needed,
     * because a page count is present while the loading text is still on screen.
     */
    private static BaseReadView pages(ReadActivity reader) {
        FrameLayout frame = reader.findViewById(R.id.flReadWidget);
        AppDriver.runUntil(() -> frame.getChildCount() > 0
                && ((BaseReadView) frame.getChildAt(0)).getPageLoader().getCurrentPageInfo().getPageCount() > 0
                && !((BaseReadView) frame.getChildAt(0)).getHeadLine().startsWith("正在加载"), 15000);
        return (BaseReadView) frame.getChildAt(0);
    }

    @Test
    public void detailShowsTheBookFromTheServer() {
        BookDetailActivity detail = openDetail(101);
        String shown = AppDriver.screen(detail);
        assertTrue(shown, shown.contains("青石巷的灯"));
        assertTrue(shown, shown.contains("林照"));
        assertTrue(shown, shown.contains("第一章 旧灯"));
        RecyclerView rows = detail.findViewById(R.id.rvDetail);
        // A RecyclerView binds only rows near the visible position, so each pass scrolls to the
        // last row before it reads the texts.
        AppDriver.runUntil(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            String end = AppDriver.texts(rows);
            // The search starts at the heading, so 星港来信 counts only if it follows 看过这本书的人也在看 and
            // not if it appears elsewhere on the page.
            return end.contains("看过这本书的人也在看") && end.substring(end.indexOf("看过这本书的人也在看")).contains("星港来信");
        }, 15000);
    }

    @Test
    public void readerOpensTheFirstChapterTurnsAPageAndSavesProgress() throws ReflectiveOperationException {
        BookDetailActivity detail = openDetail(101);
        detail.findViewById(R.id.tvRead).performClick();
        ReadActivity reader = (ReadActivity) AppDriver.startNext(detail);
        BaseReadView view = pages(reader);
        assertEquals(1, view.getPageLoader().getCurrentPageInfo().getChapter());
        assertTrue(view.getHeadLine(), view.getHeadLine().startsWith("青石巷在城的最北边"));

        // At 90% of the width the tap lands in the right third, which turns to the next page.
        AppDriver.tap(view, view.getWidth() * 0.9f, view.getHeight() / 2f);   // right third: next page
        // Waits for the headline to leave both the first page and the loading text before the new
        // page is checked.
        AppDriver.runUntil(() -> !view.getHeadLine().startsWith("青石巷") && !view.getHeadLine().startsWith("正在加载"), 5000);
        assertTrue(view.getHeadLine(), view.getHeadLine().startsWith("那一夜下了很大的雨"));   // chapter 1 is one page here
        // Index 0 of the saved progress is the chapter: after one turn from the single page of
        // chapter 1, it reads 2.
        assertEquals(2, ReadConfig.getInstance().getReadProgress(101)[0]);

        // Leaving and reopening from the same detail page has to resume on the saved page, chapter
        // 2, and not on chapter 1.
        reader.onBackPressed();
        AppDriver.clearOpenGuard();   // the user comes back later than the reader's 2-second double-open guard
        detail.findViewById(R.id.tvRead).performClick();
        BaseReadView again = pages((ReadActivity) AppDriver.startNext(detail));
        assertTrue(again.getHeadLine(), again.getHeadLine().startsWith("那一夜下了很大的雨"));
    }

    @Test
    public void aLockedPaidChapterShowsTheBuyPanelWhoseButtonsRechargeBuyAndAutoBuyTheNext() {
        // From the shelf (the detail page hands the reader its book with pay_type set to 0, see its setBookPrice).
        ReadActivity reader = AppDriver.openFromShelf(Robolectric.buildActivity(MainActivity.class).setup().get(), "星港来信").get();
        // Opened from the shelf, the book starts on chapter 1, and each 下一章 tap is followed by a
        // wait for the next chapter to finish loading.
        at(reader, 1);
        reader.findViewById(R.id.down_upchapter).performClick();
        at(reader, 2);
        reader.findViewById(R.id.down_upchapter).performClick();   // chapter 3: past the two free ones
        BaseReadView view = at(reader, 3);
        // A locked chapter shows this line in place of its text, and the buy panel llVip shows the
        // chapter name and its price of 10 coins.
        assertEquals("购买后阅读本章", view.getHeadLine());
        View buyPanel = reader.findViewById(R.id.llVip);
        AppDriver.runUntil(() -> buyPanel.getVisibility() == View.VISIBLE, 5000);
        System.out.println("[J26] buy panel: " + AppDriver.texts(buyPanel));
        assertEquals("第三章 冰环", ((TextView) reader.findViewById(R.id.tvVipBookName)).getText().toString());
        assertEquals("10", ((TextView) reader.findViewById(R.id.tv_need_coin)).getText().toString());

        // The first tap goes to recharge because the balance is 0; it is the same button that
        // later buys the chapter.
        reader.findViewById(R.id.tv_pay_chapter).performClick();   // no coins yet: the recharge page, paid with WeChat
        Activity coins = AppDriver.startNext(reader);
        assertTrue(coins instanceof CoinRechargeActivity);
        AppDriver.runUntil(() -> ((TextView) coins.findViewById(R.id.tv_pay_price)).getText().toString().equals("¥6.0"), 15000);
        // Pays the ¥6.0 offer through the WeChat path shared with MoneyJobsTest and returns the
        // result screen.
        Activity result = MoneyJobsTest.payWithWeChat(coins, true);
        System.out.println("[J26] recharge: " + AppDriver.screen(result));
        result.findViewById(R.id.tv_sure).performClick();   // 立即体验: back to the reader
        TextView balance = reader.findViewById(R.id.tv_surplus_coin);
        // A ¥6.0 recharge shows as 600 coins, enough for the 10-coin chapter, so the second tap on
        // the same button buys instead of recharging.
        AppDriver.runUntil(() -> balance.getText().toString().equals("600"), 15000);
        reader.findViewById(R.id.tv_pay_chapter).performClick();   // 自动购买下一章 is on
        // After buying, chapter 3's own text replaces the locked line and the panel hides.
        AppDriver.runUntil(() -> view.getHeadLine().startsWith("补给站的老站长读完信"), 15000);
        assertEquals(View.GONE, buyPanel.getVisibility());
        System.out.println("[J26] after buying: " + view.getHeadLine());
        // With auto-buy on, chapter 4 must open with its text and no panel, without a further tap.
        reader.findViewById(R.id.down_upchapter).performClick();   // chapter 4, which the server buys on the way
        String next = at(reader, 4).getHeadLine();
        System.out.println("[J26] auto-bought: " + next + " (buy panel " + (buyPanel.getVisibility() == View.GONE ? "gone" : "shown") + ")");
        assertTrue(next, next.startsWith("周弦在港口的旧档案里"));
        assertEquals(View.GONE, buyPanel.getVisibility());
    }

    @Test
    public void commentsPageListsTheBooksHotAndNewComments() {
        // A plain Activity stands in as the caller, because the test starts the page directly with
        // book 101.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();   // opened by intent: nothing in the app starts it
        MoreCommentActivity.Companion.start(caller, 101);
        Activity page = AppDriver.startNext(caller);
        AppDriver.runUntil(() -> AppDriver.screen(page).contains("雨夜那章写得真好"), 15000);
        String shown = AppDriver.screen(page);
        System.out.println("[J21] " + shown);
        assertTrue(shown, shown.contains("读到最后一章眼眶湿了"));
        // Checks that only comments for book 101 are listed.
        assertFalse(shown, shown.contains("设定很有意思"));   // another book's comment
    }

    @Test
    public void readerSettingsChangeFontSizeLineSpaceFlipModeAndOpenTheSettingsPage() {
        ReadActivity reader = openReader(101, R.id.llFirstChapter);
        // Both values are read before the taps, so the plus buttons can be checked by comparing
        // against them.
        float size = ReadConfig.getInstance().getReadFontSize(), space = AppCache.getLineSpaceRatio();
        String head = pages(reader).getHeadLine();
        reader.findViewById(R.id.tvFontsizePlus).performClick();
        reader.findViewById(R.id.tvHightsizePlus).performClick();
        assertTrue(ReadConfig.getInstance().getReadFontSize() > size);
        assertTrue(AppCache.getLineSpaceRatio() > space);
        reader.findViewById(R.id.tvEmulation).performClick();
        // Changing the flip mode replaces child 0 of flReadWidget, so the test waits for the new
        // view type and then looks it up again through pages.
        AppDriver.runUntil(() -> ((FrameLayout) reader.findViewById(R.id.flReadWidget)).getChildAt(0) instanceof EmulationReadView, 5000);
        assertEquals(head, pages(reader).getHeadLine());   // the same page, in the new mode
        reader.findViewById(R.id.tv_more_settings).performClick();
        // Reads the recorded intent without starting the settings page.
        assertEquals(ReadSettingsActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Has no assertions: it passes if laying out a page turn and drawing it onto a bitmap in both
     * the cover and the up-down modes throws nothing.
     */
    @Test
    public void theCoverAndUpDownModesDrawAPageTurn() {
        Compatibility.setTargetSdkVersion(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion);   // as Android does when it binds the app
        ReadActivity reader = openReader(101, R.id.llFirstChapter);   // the cover mode, the default
        // An off-screen 320 by 470 bitmap that the two draw calls paint into.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        BaseReadView cover = pages(reader);
        AppDriver.tap(cover, cover.getWidth() * 0.9f, cover.getHeight() / 2f);
        cover.draw(screen);   // a frame of the turn, as the screen draws it
        reader.findViewById(R.id.tvUpDown).performClick();
        AppDriver.runUntil(() -> ((FrameLayout) reader.findViewById(R.id.flReadWidget)).getChildAt(0) instanceof VerticalPaperReadView, 5000);
        BaseReadView upDown = pages(reader);
        // In the up-down mode the tap goes near the bottom edge, at 90% of the height, and not to
        // the right side.
        AppDriver.tap(upDown, upDown.getWidth() / 2f, upDown.getHeight() * 0.9f);
        upDown.draw(screen);
    }

    @Test
    public void catalogDrawerOpensFromTheDetailPageAndAChapterOpensTheReader() {
        BookDetailActivity detail = openDetail(101);
        // llMoreChapter opens the catalog in the right-hand drawer and does not start a new page.
        detail.findViewById(R.id.llMoreChapter).performClick();
        DrawerLayout drawer = detail.findViewById(R.id.drawerLayout);
        AppDriver.runUntil(() -> {
            drawer.computeScroll();   // the drawer slides in on draw passes, which Robolectric doesn't run
            return drawer.isDrawerOpen(Gravity.RIGHT);
        }, 15000);
        String shown = AppDriver.texts(detail.findViewById(R.id.rvCatalog));
        System.out.println("[J24] drawer: " + shown);
        // Tapping the chapter row starts the reader, which must open at chapter 3.
        AppDriver.clickRow(detail.findViewById(R.id.rvCatalog), "第三章 来客");
        assertEquals(3, pages((ReadActivity) AppDriver.startNext(detail)).getPageLoader().getCurrentPageInfo().getChapter());
    }

    @Test
    public void aBookmarkJumpMovesTheReaderToTheMarkedChapter() throws ReflectiveOperationException {
        // Goes 1 to 2 to 3, marks chapter 3, steps back to 2, then uses the mark to jump forward
        // to 3 again.
        ReadActivity reader = openReader(101, R.id.llFirstChapter);
        reader.findViewById(R.id.down_upchapter).performClick();
        at(reader, 2);
        reader.findViewById(R.id.down_upchapter).performClick();
        at(reader, 3);
        reader.findViewById(R.id.tvAddMark).performClick();
        reader.findViewById(R.id.tv_upchapter).performClick();
        at(reader, 2);
        // A click on the page area brings up the read bar that holds tvBookMark.
        reader.findViewById(R.id.flReadWidget).performClick();   // the read bar
        reader.findViewById(R.id.tvBookMark).performClick();
        AppDriver.clickRow(reader.findViewById(R.id.lvMark), "第三章 来客");
        assertEquals(3, at(reader, 3).getPageLoader().getCurrentPageInfo().getChapter());
        // currentChapter is private, so reflection reads it to check that the jump moved the
        // reader's own state and not only the page shown.
        java.lang.reflect.Field current = ReadActivity.class.getDeclaredField("currentChapter");
        current.setAccessible(true);
        assertEquals(3, current.getInt(reader));   // the reader's own chapter, which 下一章 and the history read
        reader.findViewById(R.id.down_upchapter).performClick();   // 下一章 goes on from the mark
        // Chapter 4's opening line proves that 下一章 went on from chapter 3.
        assertTrue(at(reader, 4).getHeadLine().startsWith("街口贴出了告示"));
    }

    @Test
    public void cacheWholeBookFetchesAChapterDeletedSinceTheLastCacheAndTheCachedBookReadsOffline() throws ReflectiveOperationException {
        // The cache page checks the network before it starts.
        AppDriver.goOnline();   // the cache page checks the network
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReadActivity reader = AppDriver.openFromShelf(main, "青石巷的灯").get();
        // The first cache run has finished once chapter 5, the last, has a file; chapter 3's file
        // is then deleted, and the delete has to succeed, which shows it was there.
        cacheWholeBook(reader);
        AppDriver.runUntil(() -> BookCacheManager.getInstance().getChapterFile(101, 5) != null, 15000);
        assertTrue(BookCacheManager.getInstance().getChapterFile(101, 3).delete());
        // A second cache-whole-book must notice the missing chapter 3 and fetch it again, not skip
        // the book as already cached.
        cacheWholeBook(reader);
        AppDriver.runUntil(() -> BookCacheManager.getInstance().getChapterFile(101, 3) != null, 15000);

        reader.onBackPressed();   // back to the shelf
        server.stop();   // the server can't be reached now
        AppDriver.clearOpenGuard();   // the user comes back later than the reader's 2-second double-open guard
        // With the server stopped, the book must still open from the shelf using only its cached
        // chapters.
        String head = pages(AppDriver.openFromShelf(main, "青石巷的灯").get()).getHeadLine();
        System.out.println("[J27] offline: " + head);
        assertTrue(head, head.startsWith("青石巷在城的最北边"));
    }

    @Test
    public void cacheWholePaidBookShortOfCoinsOffersRechargeThenBuysTheRangeWhoseLoadedChapterReadsWithNoPanel() {
        AppDriver.goOnline();   // the cache page checks the network
        ReadActivity reader = AppDriver.openFromShelf(Robolectric.buildActivity(MainActivity.class).setup().get(), "星港来信").get();
        at(reader, 1);
        reader.findViewById(R.id.down_upchapter).performClick();
        at(reader, 2);
        reader.findViewById(R.id.down_upchapter).performClick();
        // at waits for chapter 3, the first locked chapter, to load.
        at(reader, 3);   // locked, and chapter 4's locked answer loaded beside it
        cacheWholeBook(reader);
        View coinDialog = AppDriver.latestDialog().getWindow().getDecorView();
        System.out.println("[J27] coin dialog: " + AppDriver.texts(coinDialog));
        // The cost for the uncached, unpaid range is 10 coins for each of chapters 3, 4 and 5, so
        // 30 in total.
        assertEquals("30", ((TextView) coinDialog.findViewById(R.id.tvPrice)).getText().toString());   // chapters 3 to 5, 10 coins each
        // With 0 coins, tvCache in the coin dialog leads to the recharge page and not to a
        // purchase.
        coinDialog.findViewById(R.id.tvCache).performClick();
        Activity coins = AppDriver.startNext(reader);
        assertTrue(coins instanceof CoinRechargeActivity);

        AppDriver.runUntil(() -> ((TextView) coins.findViewById(R.id.tv_pay_price)).getText().toString().equals("¥6.0"), 15000);
        MoneyJobsTest.payWithWeChat(coins, true).findViewById(R.id.tv_sure).performClick();   // back to the reader with 600 coins
        // With 600 coins, the second run opens the same dialog and its tvCache buys the range and
        // then caches it.
        cacheWholeBook(reader);
        AppDriver.latestDialog().findViewById(R.id.tvCache).performClick();   // the range is bought and cached
        // Book 102's chapter 5 is the last file the cache writes.
        AppDriver.runUntil(() -> BookCacheManager.getInstance().getChapterFile(102, 5) != null, 15000);
        View buyPanel = reader.findViewById(R.id.llVip);
        // Chapter 3 was already on screen as locked, so the panel has to hide without the reader
        // opening the chapter again.
        AppDriver.runUntil(() -> buyPanel.getVisibility() == View.GONE, 15000);   // chapter 3, on screen, shows its text
        String shown = at(reader, 3).getHeadLine();
        System.out.println("[J27] chapter on screen after the cache: " + shown);
        assertTrue(shown, shown.startsWith("补给站的老站长"));
        reader.findViewById(R.id.down_upchapter).performClick();
        String head = at(reader, 4).getHeadLine();
        System.out.println("[J27] cached chapter 4: " + head + " (buy panel " + (buyPanel.getVisibility() == View.GONE ? "gone" : "shown") + ")");
        assertTrue(head, head.startsWith("周弦在港口的旧档案里"));
        assertEquals(View.GONE, buyPanel.getVisibility());
    }

    /**
     * Opens the cache dialog and chooses 缓存全本. It waits until the shared-preferences flag
     * cacheTask reads false before tapping, because tests call this twice in a row and the second
     * call must not start while the first is still running.
     */
    private static void cacheWholeBook(ReadActivity reader) {
        pages(reader);   // the reader answers 缓存 once its first page is shown
        AppDriver.runUntil(() -> !SPUtils.getInstance().getBoolean("cacheTask"), 15000);
        reader.findViewById(R.id.tvCacheChapter).performClick();
        View dialog = AppDriver.latestDialog().getWindow().getDecorView();
        AppDriver.clickRow(dialog.findViewById(R.id.cacheRecyclerView), "缓存全本");
    }

    @Test
    public void listeningStopsAtTheSpeechEnginesLicenceCheck() {
        // The test makes no speech-engine licence available, so the reader keeps retrying.
        ReadActivity reader = openReader(101, R.id.llFirstChapter);
        reader.findViewById(R.id.tvBookSpeakRead).performClick();
        // Moves the main looper clock on 3 seconds, giving the reader several of its one-second
        // retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // the reader retries each second
        // The engine never initialises and no listening page starts, so the job ends at the
        // licence check.
        assertFalse(BDSpeakUtil.INSTANCE.isInited());
        assertFalse(AppDriver.hasNextStarted(reader));   // no listening page without a licence
    }

    @Test
    public void fontPageDownloadsAFontAndMakesItTheReadingFont() {
        ReadActivity reader = openReader(101, R.id.llFirstChapter);
        reader.findViewById(R.id.tvFontSet).performClick();
        Activity fonts = AppDriver.startNext(reader);
        View list = fonts.findViewById(R.id.rv_font);
        // The list is ready once the font in use shows 使用中.
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("使用中"), 5000);
        System.out.println("[J29] " + AppDriver.texts(list));
        // The font to download is looked up by its key through FontManager, not hard-coded, so the
        // row text matches whatever name the app shows.
        String name = FontManager.INSTANCE.getFontDisplayName(FontManager.INSTANCE.getMiaowuKey());
        AppDriver.clickRow(list, name);
        // Robolectric records a started service without running it, so the captured intent is used
        // to create the service and run one command by hand.
        Intent download = shadowOf(fonts.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadFontService.class, download).create().startCommand(0, 1);
        AppDriver.runUntil(() -> AppDriver.texts(list).contains(name + " | 使用 |"), 15000);   // the row follows the download
        System.out.println("[J29] downloaded: " + AppDriver.texts(list));
        // A second tap on the now-downloaded row makes it the reading font, which shows up in
        // AppCache.
        AppDriver.clickRow(list, name);
        assertEquals(FontManager.INSTANCE.getMiaowuKey(), AppCache.getReadFont());
    }

    @Test
    public void historyShowsTheChapterLastReadAndClearingItHoldsOnTheServer() {
        BookDetailActivity detail = openDetail(101);
        detail.findViewById(R.id.llFirstChapter).performClick();
        // The reader is built from the captured intent through a controller kept by the test, so
        // the test can drive its pause and stop by hand.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        ReadActivity reader = controller.get();
        pages(reader);
        reader.findViewById(R.id.down_upchapter).performClick();
        at(reader, 2);
        // Pausing and stopping the reader records chapter 2 in the history.
        controller.pause().stop();   // leaving the reader records the history

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Mine tab is selected first, because sivReadHistory is in its content view.
        main.findViewById(R.id.mTabMine).performClick();
        View mine = main.getContentView();
        mine.findViewById(R.id.sivReadHistory).performClick();   // 阅读历史
        Activity history = AppDriver.startNext(main);
        AppDriver.runUntil(() -> AppDriver.screen(history).contains("已读"), 15000);
        String shown = AppDriver.screen(history);
        System.out.println("[J30] " + shown);
        assertTrue(shown, shown.contains("已读：第二章 雨夜"));
        // 清空 is in the title bar, and it then asks for confirmation through an AlertDialog, whose
        // positive button is pressed.
        AppDriver.find(history.findViewById(R.id.mTitleView), "清空").performClick();
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.runUntil(() -> AppDriver.screen(history).contains("您还没有看过书籍"), 5000);
        // Checks that the clear request reached the server, not only that the list was emptied on
        // screen.
        AppDriver.runUntil(() -> !server.received("history/delete").isEmpty(), 15000);   // 清空 reached the server

        history.onBackPressed();
        // Reopening the history shows it empty again, as the server's list is gone too.
        mine.findViewById(R.id.sivReadHistory).performClick();
        Activity again = AppDriver.startNext(main);
        AppDriver.runUntil(() -> AppDriver.screen(again).contains("您还没有看过书籍"), 15000);
    }

    @Test
    public void theNewestChapterRowOpensAChapterAddedSinceTheBookWasReadAndTheCatalogShowsARenamedOne() throws ReflectiveOperationException {
        // Opening and leaving the reader caches the catalog, so the later server change arrives
        // after the cache was filled.
        openReader(101, R.id.llFirstChapter).onBackPressed();   // the book's catalog is cached now
        // Renames chapter 5 and adds chapter 6 with the text given here.
        server.updateChapters(101, 5, "第五章 万家灯火", "第六章 新铺", "新城的修灯铺开张那天，巷子里的老邻居都来了。");
        AppDriver.clearOpenGuard();
        // ll_status on the detail page opens the newest chapter, which must now be chapter 6.
        ReadActivity reader = openReader(101, R.id.ll_status);   // the detail page's newest chapter
        BaseReadView view = pages(reader);
        reader.findViewById(R.id.llBookReadToc).performClick();
        // The catalog dialog counts as loaded once its first chapter is shown; it must then list
        // both the renamed chapter and the added one.
        AppDriver.runUntil(() -> AppDriver.screen(AppDriver.latestDialog()).contains("第一章 旧灯"), 5000);
        String catalog = AppDriver.screen(AppDriver.latestDialog());
        System.out.println("[J24] newest: chapter " + view.getPageLoader().getCurrentPageInfo().getChapter() + " " + view.getHeadLine() + "; catalog: " + catalog);
        assertEquals(6, view.getPageLoader().getCurrentPageInfo().getChapter());
        assertTrue(view.getHeadLine(), view.getHeadLine().startsWith("新城的修灯铺开张那天"));
        assertTrue(catalog, catalog.contains("第五章 万家灯火") && catalog.contains("第六章 新铺"));
    }

    @Test
    public void theLastChapterOffersMoreBooksAndTheChapterErrorDialogOpens() {
        // With the server's own data, the newest chapter is chapter 5, the last.
        ReadActivity reader = openReader(101, R.id.ll_status);   // the newest, last chapter
        // 下一章 on the last chapter opens ReadMoreDialog, offering other books, and does not load a
        // chapter.
        reader.findViewById(R.id.down_upchapter).performClick();
        assertTrue(AppDriver.latestDialog() instanceof ReadMoreDialog);
        assertTrue(AppDriver.latestDialog().isShowing());
        reader.findViewById(R.id.tvChapterError).performClick();
        assertTrue(AppDriver.latestDialog() instanceof BookFeedbackDialog);
        String shown = AppDriver.screen(AppDriver.latestDialog());
        System.out.println("[J31] " + shown);
        // The feedback dialog names the chapter on screen, here chapter 5 by its title on the
        // server.
        assertTrue(shown, shown.contains("章节报错：第五章 灯火"));
    }

    /**
     * Opens book bookId's detail page, presses the given button, and returns the reader that
     * starts once its first page is ready.
     */
    private static ReadActivity openReader(int bookId, int button) {
        BookDetailActivity detail = openDetail(bookId);
        detail.findViewById(button).performClick();
        ReadActivity reader = (ReadActivity) AppDriver.startNext(detail);
        pages(reader);
        return reader;
    }

    /** The read view once the given chapter is on the page. */
    private static BaseReadView at(ReadActivity reader, int chapter) {
        // pages is called on every check, so a read view that has been replaced is picked up
        // again.
        AppDriver.runUntil(() -> pages(reader).getPageLoader().getCurrentPageInfo().getChapter() == chapter
                && !pages(reader).getHeadLine().startsWith("正在加载"), 15000);
        // Returns the view looked up once more after the wait, so it is the one now showing the
        // chapter.
        return pages(reader);
    }
}
