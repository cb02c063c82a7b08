package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.stx.xhb.xbanner.XBanner;
import com.zalratec.hailiangxs.page.bookshelfedit.BookShelfEditActivity;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.main.shucheng.ShuChengFragment;
import com.zalratec.hailiangxs.page.read.ReadActivity;
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity;
import com.zalratec.hailiangxs.page.zone.ZoneActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import bookserver.BookServer;

/** J8 bookshelf, J9 bookshelf edit, J10 bookstore, J11 channel editor, J15 zone list, J36 reading preference, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    private BookServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        AppDriver.endProcess();
    }

    /** The bookstore tab, once its selected channel's page shows text. */
    static RecyclerView openStore(MainActivity main, String text) {
        main.findViewById(R.id.mTabShucheng).performClick();
        AppDriver.runUntil(() -> page(main) != null && AppDriver.texts(page(main)).contains(text), 15000);
        return page(main);
    }

    /** The list of the bookstore's selected channel: the pager's primary page, wherever laid (a smooth scroll to it never ends: Robolectric draws no frames to run it). */
    static RecyclerView page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ShuChengFragment && f.getUserVisibleHint() && f.getView() != null) return f.getView().findViewById(R.id.mRecyclerView);
        return null;
    }

    /** Lets the main looper run the frames and posts that are due. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row at position, scrolled to the list's top as a user would. */
    static View at(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row (from the top) that shows the text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (AppDriver.texts(at(list, i)).contains(text)) return at(list, i);
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
    }

    /** How many rows of the list show the text. */
    private static int count(RecyclerView list, String text) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (AppDriver.texts(at(list, i)).contains(text)) n++;
        return n;
    }

    /** A swipe that sends the list dy pixels on (back up when negative) and lets it glide until it rests, as a fling ends. */
    static void swipe(RecyclerView list, int dy) {
        list.smoothScrollBy(0, dy);
        AppDriver.runUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE, 5000);
    }

    /** The book exposure statistics logged since the log was switched on: event, position, book ids. */
    static List<String> exposures() {
        return ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.contains("args[1] = log"))
                .map(l -> l.msg.replaceAll("(?s).*args\\[2\\] = ([^\\n]*).*", "$1")).toList();
    }

    /** Swipes the store's banner to the entry at position and taps it. */
    static void tapBanner(MainActivity main, int position) {
        main.findViewById(R.id.mTabShucheng).performClick();
        AppDriver.runUntil(() -> page(main) != null && page(main).getAdapter().getItemCount() > 0, 15000);
        XBanner banner = at(page(main), 0).findViewById(R.id.mBanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(position, false);
        settle();
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
    }

    /** Prints what a job showed (for the run's record). */
    private static void show(String job, String what) {
        System.out.println("[" + job + "] " + what);
    }

    /** Pulls the layout down by a finger's drag (or has it load more, as at the list's end) and waits until it rests again. */
    static void pull(SmartRefreshLayout layout, boolean down) {
        if (down) {
            long t = SystemClock.uptimeMillis();
            float x = layout.getWidth() / 2f, y = layout.getHeight() / 4f;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 400, 0));
        } else {
            layout.autoLoadMore();
        }
        AppDriver.runUntil(() -> layout.getState() != RefreshState.None, 5000);
        AppDriver.runUntil(() -> layout.getState() == RefreshState.None, 15000);
    }

    @Test
    public void theShelfRefreshesEachTimeItIsPulledAndOpensABook() {
        server = AppDriver.startServer();
        MainActivity main = AppDriver.openMain(R.id.mBoyLayout).get();
        LogUtils.getConfig().setLogSwitch(true);
        SmartRefreshLayout refresh = main.findViewById(R.id.mRefresh);
        pull(refresh, true);
        pull(refresh, true);   // a second pull refreshes again
        String shelf = AppDriver.texts(main.findViewById(R.id.rvShuJia));
        assertTrue(shelf, shelf.contains("青石巷的灯"));
        assertTrue(exposures().toString(), exposures().contains("3,,101"));   // the shown books' exposure: under the ad, 青石巷的灯, the last one shown
        show("J8", "after two pulls: " + refresh.getState() + ", shelf: " + shelf);

        row(main.findViewById(R.id.rvShuJia), "青石巷的灯").performClick();
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(main), 15000);
        Intent opened = shadowOf(main).peekNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), opened.getComponent().getClassName());
        show("J8", "tapped 青石巷的灯: started " + opened.getComponent().getShortClassName());
    }

    /** The views of the windows shown over the activities (popup menus). */
    static View popup(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (AppDriver.texts(root).contains(text)) return root;
        }
        throw new AssertionError("no window shows " + text);
    }

    @Test
    public void editingTheShelfRemovesTheChosenBook() {
        server = AppDriver.startServer();
        MainActivity main = AppDriver.openMain(R.id.mBoyLayout).get();
        main.findViewById(R.id.tvEditBook).performClick();
        popup("书架管理").findViewById(R.id.ll_shelfmanage).performClick();
        Activity edit = AppDriver.startNext(main);
        assertTrue(edit instanceof BookShelfEditActivity);
        row(edit.findViewById(R.id.rvEdit), "星港来信").performClick();
        assertEquals("删除(1)", ((TextView) edit.findViewById(R.id.tv_del)).getText().toString());
        edit.findViewById(R.id.tv_del).performClick();
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.runUntil(() -> !AppDriver.texts(main.findViewById(R.id.rvShuJia)).contains("星港来信"), 15000);
        assertTrue(AppDriver.texts(main.findViewById(R.id.rvShuJia)).contains("青石巷的灯"));
        assertEquals("青石巷的灯 |", AppDriver.texts(edit.findViewById(R.id.rvEdit)));
        show("J9", "after removing 星港来信: edit page " + AppDriver.texts(edit.findViewById(R.id.rvEdit)) + " shelf " + AppDriver.texts(main.findViewById(R.id.rvShuJia)));
    }

    @Test
    public void theStoreChangesABatchPagesTheVipFreeListAndOpensABannersBook() {
        server = AppDriver.startServer();
        MainActivity main = AppDriver.openMain(R.id.mBoyLayout).get();
        LogUtils.getConfig().setLogSwitch(true);
        RecyclerView list = openStore(main, "大家都在看");   // 精选: both sexes' books
        int vip = count(list, "雾山茶事");
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        pull(refresh, false);   // page 2 of the VIP-free list is empty: its end
        assertEquals(vip, count(list, "雾山茶事"));
        assertEquals(1, count(list, "我是有底线的"));
        show("J10", "VIP-free load more: " + refresh.getState() + ", rows with 雾山茶事 " + vip + " before and after, footer " + AppDriver.texts(at(list, list.getAdapter().getItemCount() - 1)));
        swipe(list, -240);   // from the end back up to 完本精选's title: the rows shown are logged anew after the load
        assertTrue(AppDriver.texts(list.getChildAt(0)).startsWith("完本精选"));
        ShadowLog.clear();
        swipe(list, -150);   // up again: 大家都在看's books come in above rows already logged, and are logged
        assertTrue(exposures().toString(), exposures().contains("3,c1101,102,103,101"));
        show("J10", "back up after the load: exposures " + exposures());
        at(list, 0);
        pull(refresh, true);   // a refresh pages the VIP-free list again from page 2
        pull(refresh, false);
        assertEquals("2", server.received("store/vip_free").get(1).get("page"));
        assertEquals(1, count(list, "我是有底线的"));
        show("J10", "refresh, then load more: asked page " + server.received("store/vip_free").get(1).get("page") + ", footers " + count(list, "我是有底线的"));

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();   // 男生: its 大家都在看 holds the 2 boys' books
        AppDriver.runUntil(() -> AppDriver.texts(page(main)).contains("男生分类"), 15000);
        RecyclerView boys = page(main);
        View boysTitle = row(boys, "大家都在看");
        int b = boys.getChildAdapterPosition(boysTitle);
        assertEquals("星港来信", firstLine(at(boys, b + 1)));
        boysTitle.findViewById(R.id.changeLayout).performClick();
        AppDriver.runUntil(() -> firstLine(at(boys, b + 1)).equals("青石巷的灯"), 15000);
        assertEquals("男生分类", firstLine(at(boys, b + 3)));
        show("J10", "男生 换一换: " + firstLine(at(boys, b + 1)) + ", " + firstLine(at(boys, b + 2)) + ", then " + AppDriver.texts(at(boys, b + 3)));
        row(boys, "完本精选").findViewById(R.id.tvTitleTip).performClick();   // 更多: the boys' finished books
        Activity finished = AppDriver.startNext(main);
        AppDriver.runUntil(() -> AppDriver.screen(finished).contains("青石巷的灯"), 15000);
        assertFalse(AppDriver.screen(finished), AppDriver.screen(finished).contains("雾山茶事"));   // a girls' book
        show("J10", "男生 完本精选 更多: " + AppDriver.screen(finished));
        tabs.getTabAt(0).select();

        tapBanner(main, 0);
        BookDetailActivity detail = (BookDetailActivity) AppDriver.startNext(main);
        AppDriver.runUntil(() -> detail.getMBookNameTv().getText().toString().equals("星港来信"), 15000);
        show("J10", "banner 0 opened " + detail.getClass().getSimpleName() + ": " + detail.getMBookNameTv().getText());
    }

    private static String firstLine(View row) {
        return AppDriver.texts(row).split(" \\|")[0];
    }

    @Test
    public void anEditedChannelListShowsTheLastChannelsBooksAndOffersTheRemovedOne() {
        server = AppDriver.startServer();
        MainActivity main = AppDriver.openMain(R.id.mBoyLayout).get();
        openStore(main, "大家都在看");
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();   // a look at 女生 first
        AppDriver.runUntil(() -> AppDriver.texts(page(main)).contains("女生分类"), 15000);
        main.findViewById(R.id.mTabMore).performClick();
        ActivityController<Activity> editor = AppDriver.launchNext(main);
        Activity e = editor.get();
        AppDriver.runUntil(() -> AppDriver.texts(e.findViewById(R.id.myTabRv)).contains("女生"), 15000);
        assertEquals("", AppDriver.texts(e.findViewById(R.id.commendTabRv)));   // every channel is the user's
        e.findViewById(R.id.editorTv).performClick();
        settle();
        row(e.findViewById(R.id.myTabRv), "男生").findViewById(R.id.deleteIv).performClick();
        editor.pause().stop().destroy();   // back to the store

        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());   // 女生, the last
        AppDriver.runUntil(() -> page(main) != null && AppDriver.texts(page(main)).contains("女生分类"), 15000);
        assertTrue(AppDriver.texts(page(main)).contains("雾山茶事"));
        show("J11", "after removing 男生: " + tabs.getTabCount() + " tabs, selected " + tabs.getSelectedTabPosition() + ", page: " + AppDriver.texts(page(main)));

        AppDriver.runUntil(() -> !server.received("channel/edit").isEmpty(), 15000);   // the edited channels reached the server
        main.findViewById(R.id.mTabMore).performClick();
        Activity again = AppDriver.startNext(main);
        AppDriver.runUntil(() -> AppDriver.texts(again.findViewById(R.id.commendTabRv)).contains("男生"), 15000);
        assertEquals("精选 | 女生 |", AppDriver.texts(again.findViewById(R.id.myTabRv)));
        show("J11", "editor again: mine " + AppDriver.texts(again.findViewById(R.id.myTabRv)) + " offered " + AppDriver.texts(again.findViewById(R.id.commendTabRv)));
    }

    @Test
    public void aZoneListFillsItsScreenAndPagesToItsEnd() {
        server = AppDriver.startServer();
        MainActivity main = AppDriver.openMain(R.id.mBoyLayout).get();
        RecyclerView list = openStore(main, "大家都在看");
        row(list, "完本精选").findViewById(R.id.tvTitleTip).performClick();
        ZoneActivity zone = (ZoneActivity) AppDriver.startNext(main);
        AppDriver.runUntil(() -> AppDriver.screen(zone).contains("青石巷的灯"), 15000);
        RecyclerView books = zone.findViewById(R.id.mRecyclerView);
        assertTrue(AppDriver.screen(zone), AppDriver.screen(zone).startsWith("完本精选 | 已完结好书"));
        assertTrue(books.getHeight() > zone.findViewById(R.id.mTitleBar).getHeight());
        assertTrue(AppDriver.texts(books).contains("雾山茶事"));
        show("J15", AppDriver.screen(zone) + " (title bar " + zone.findViewById(R.id.mTitleBar).getHeight() + " px, list " + books.getHeight() + " px)");
        pull(zone.findViewById(R.id.mRefresh), false);   // 2 books: page 2 is the end
        assertEquals(1, count(books, "我是有底线的"));
        show("J15", "after load more: " + AppDriver.texts(books));
    }

    @Test
    public void choosingAReadingPreferenceSelectsThatSexsChannelInTheStore() {
        server = AppDriver.startServer();
        MainActivity main = AppDriver.openMain(R.id.mBoyLayout).get();
        openStore(main, "大家都在看");
        main.findViewById(R.id.mTabMine).performClick();
        settle();
        main.findViewById(R.id.mReadPrefs).performClick();
        Activity prefs = AppDriver.startNext(main);
        assertTrue(prefs instanceof UserPrefsActivity);
        prefs.findViewById(R.id.mGirlLayout).performClick();
        assertTrue(prefs.isFinishing());

        main.findViewById(R.id.mTabShucheng).performClick();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals("女生 |", AppDriver.texts(tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView()));
        AppDriver.runUntil(() -> page(main) != null && AppDriver.texts(page(main)).contains("女生分类"), 15000);
        show("J36", "chose 女生: the store selects " + AppDriver.texts(tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView()) + " page: " + AppDriver.texts(page(main)));
    }
}
