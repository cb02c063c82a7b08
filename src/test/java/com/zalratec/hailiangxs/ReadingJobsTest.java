package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.config.ReadConfig;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.read.ReadActivity;
import com.zalratec.hailiangxs.page.read.pageloader.PageLoader;
import com.zalratec.hailiangxs.page.read.view.readview.BaseReadView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bookserver.BookServer;

/** J20 book detail and J22 reader, from the detail page as a user opens them; the locked-chapter path. */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {
    private BookServer server;

    @Before
    public void startApp() {
        server = AppDriver.startServer();
        // What the splash does at start: sys init from the server (the reader's chapter checks read it).
        BookApiClient.getReleaseInstance().sysInitBackground().subscribe(new BaseActivity.SysInitObserver());
        AppDriver.runUntil(() -> MainApplication.getInstance().getSysInitBean() != null, 15000);
    }

    @After
    public void stop() throws ReflectiveOperationException {
        server.stop();
        AppDriver.endProcess();
        clearOpenGuard();   // static: a new process starts it at 0
    }

    private static void clearOpenGuard() throws ReflectiveOperationException {
        java.lang.reflect.Field f = ReadActivity.class.getDeclaredField("timeEnter");
        f.setAccessible(true);
        f.setLong(null, 0L);
    }

    private static BookDetailActivity openDetail(int bookId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();   // the screen listing the book
        BookDetailActivity.Companion.start(caller, bookId, "");
        BookDetailActivity detail = (BookDetailActivity) AppDriver.startNext(caller);
        AppDriver.runUntil(() -> detail.getMBookNameTv().getText().length() > 0, 15000);
        return detail;
    }

    private static BaseReadView pages(ReadActivity reader) {
        FrameLayout frame = reader.findViewById(R.id.flReadWidget);
        AppDriver.runUntil(() -> frame.getChildCount() > 0
                && ((BaseReadView) frame.getChildAt(0)).getPageLoader().getCurrentPageInfo().getPageCount() > 0
                && !((BaseReadView) frame.getChildAt(0)).getHeadLine().startsWith("正在加载"), 15000);
        return (BaseReadView) frame.getChildAt(0);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void detailShowsTheBookFromTheServer() {
        BookDetailActivity detail = openDetail(101);
        String shown = AppDriver.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("青石巷的灯"));
        assertTrue(shown, shown.contains("林照"));
        assertTrue(shown, shown.contains("第一章 旧灯"));
    }

    @Test
    public void readerOpensTheFirstChapterTurnsAPageAndSavesProgress() throws ReflectiveOperationException {
        BookDetailActivity detail = openDetail(101);
        detail.findViewById(R.id.tvRead).performClick();
        ReadActivity reader = (ReadActivity) AppDriver.startNext(detail);
        BaseReadView view = pages(reader);
        assertEquals(1, view.getPageLoader().getCurrentPageInfo().getChapter());
        assertTrue(view.getHeadLine(), view.getHeadLine().startsWith("青石巷在城的最北边"));

        tap(view, view.getWidth() * 0.9f, view.getHeight() / 2f);   // right third: next page
        AppDriver.runUntil(() -> !view.getHeadLine().startsWith("青石巷"), 5000);
        assertTrue(view.getHeadLine(), view.getHeadLine().startsWith("那一夜下了很大的雨"));   // chapter 1 is one page here
        assertEquals(2, ReadConfig.getInstance().getReadProgress(101)[0]);

        reader.finish();
        clearOpenGuard();   // the user comes back later than the reader's 2-second double-open guard
        detail.findViewById(R.id.tvRead).performClick();
        BaseReadView again = pages((ReadActivity) AppDriver.startNext(detail));
        assertTrue(again.getHeadLine(), again.getHeadLine().startsWith("那一夜下了很大的雨"));
    }

    @Test
    public void aLockedPaidChapterShowsTheLoadFailureWithTheServersWord() {
        BookDetailActivity detail = openDetail(102);
        detail.findViewById(R.id.ll_status).performClick();   // the status line opens the newest chapter
        ReadActivity reader = (ReadActivity) AppDriver.startNext(detail);
        BaseReadView view = pages(reader);
        assertEquals(5, view.getPageLoader().getCurrentPageInfo().getChapter());
        assertEquals("购买后阅读本章", view.getHeadLine());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.llLoadFail).getVisibility());
        assertTrue(AppDriver.texts(reader.findViewById(R.id.llLoadFail)).contains("章节加载失败"));
        assertEquals(View.GONE, reader.findViewById(R.id.llVip).getVisibility());
    }
}
