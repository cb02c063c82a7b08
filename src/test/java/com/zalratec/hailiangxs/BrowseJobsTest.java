/*
 * Robolectric tests that drive the app's search, category and rank screens against a local
 * BookServer and assert on the texts those screens show. Each test either starts the server or
 * points ApiConfig at a port with no listener so requests fail. It reaches a screen by clicking
 * the views a user would, then picks up the started activity with AppDriver.startNext or
 * launchNext. Loading is asynchronous, so each assertion is preceded by a poll with
 * AppDriver.runUntil until the expected text shows. The @After hook stops any server and calls
 * AppDriver.endProcess, so no state carries into the next test.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.hailiangxs.api.ApiConfig;
import com.zalratec.hailiangxs.page.fenlei.FenLeiActivity;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.main.fenlei.FenLeiView;
import com.zalratec.hailiangxs.page.main.paihang.RankFragment;
import com.zalratec.hailiangxs.page.rank.RankActivity;
import com.zalratec.hailiangxs.page.search.SearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import bookserver.BookServer;

/** J12 search, J13 categories, J14 rank (reached from the store's banners): browsing the stand-in's catalogue as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    /**
     * Stays null in tests that never start a server, which is why stopServer checks it before
     * stopping; a test that stops the server itself sets this back to null.
     */
    private BookServer server;

    @After
    public void stopServer() {
        // Clears the handler that the rank-leaving test installs on this thread, so a later test's
        // uncaught exception is not reported as that test's crash.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        if (server != null) server.stop();
        AppDriver.endProcess();
    }

    /**
     * Polls for up to 15000 ms until the text appears anywhere on the activity's screen; the
     * assertions that follow rely on this wait because results arrive asynchronously.
     */
    private static void waitFor(Activity a, String text) {
        AppDriver.runUntil(() -> AppDriver.screen(a).contains(text), 15000);
    }

    /** Opens search by the store's search box, types the word and presses search straight away. */
    private static SearchActivity search(String word) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The store tab is selected first because the search icon is reached from it.
        main.findViewById(R.id.mTabShucheng).performClick();
        main.findViewById(R.id.ivSeach).performClick();
        // The search screen is whatever activity the main screen started; startNext builds it and
        // returns it.
        SearchActivity a = (SearchActivity) AppDriver.startNext(main);
        ((EditText) a.findViewById(R.id.etSearch)).setText(word);
        a.findViewById(R.id.tvSearch).performClick();
        return a;
    }

    /** The row of a list that shows the text. */
    private static View row(Activity a, int listId, String text) {
        // Only rows laid out as children of the RecyclerView are searched, so a row scrolled out
        // of view is not found; the error message lists every text in the list to show what was
        // there.
        RecyclerView list = a.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
    }

    @Test
    public void searchShowsTheMatchingBookAndKeepsTheWord() {
        server = AppDriver.startServer();
        // 茶 must match 雾山茶事, so the result list must hold that book and 苏晚, and must not hold
        // 青石巷的灯, whose title does not contain the word.
        SearchActivity a = search("茶");
        waitFor(a, "古言");   // the category name shows on result rows only, not on auto-complete rows
        String results = AppDriver.texts(a.findViewById(R.id.rvResult));
        assertTrue(results, results.contains("雾山茶事") && results.contains("苏晚"));
        assertFalse(results, results.contains("青石巷的灯"));

        // Clearing the box brings back the word list, and it must still hold the word that was
        // just searched.
        a.findViewById(R.id.ivClear).performClick();
        AppDriver.runUntil(() -> a.findViewById(R.id.rvWords).getVisibility() == View.VISIBLE, 5000);
        assertTrue(AppDriver.texts(a.findViewById(R.id.rvWords)).contains("茶"));
    }

    @Test
    public void aWordWithNoHitShowsTheHelpRowAndRecommendations() {
        server = AppDriver.startServer();
        SearchActivity a = search("海盗");
        waitFor(a, "雾山茶事");   // recommended after the no-hit row (the shelf's books left out)
        String results = AppDriver.texts(a.findViewById(R.id.rvResult));
        // The no-hit row with its two actions must come first, ahead of the recommended books
        // waited for above.
        assertTrue(results, results.startsWith("没有找到相关书籍 | 帮我找书 | 联系客服"));
    }

    @Test
    public void aFailedSearchShowsTheNoHitRow() {
        ApiConfig.setBaseUrl("http://127.0.0.1:1/");   // nothing listens there
        // No server is started in this test, so server stays null and the search request fails.
        SearchActivity a = search("茶");
        waitFor(a, "没有找到相关书籍");
    }

    @Test
    public void categoriesShowAndChoosingOneListsItsBooks() {
        server = AppDriver.startServer();
        // openMain with mGirlLayout sets the girls' preference, and that preference decides which
        // categories and books the categories screen shows.
        MainActivity main = AppDriver.openMain(R.id.mGirlLayout).get();
        StoreJobsTest.tapBanner(main, 1);   // the store's categories banner
        FenLeiActivity a = (FenLeiActivity) AppDriver.startNext(main);
        // The categories screen hosts FenLeiView as the first child of view_layout.
        assertTrue(((android.view.ViewGroup) a.findViewById(R.id.view_layout)).getChildAt(0) instanceof FenLeiView);
        waitFor(a, "雾山茶事");   // the girls' preference: the girls' categories, the first one's books
        // The title row holds exactly the two girls' categories, in this order.
        assertEquals("古言 | 校园 |", AppDriver.texts(a.findViewById(R.id.mTitleRcView)));

        // Choosing 校园 replaces the book list with that category's books, so the first category's
        // 雾山茶事 must be gone from rvZone.
        row(a, R.id.mTitleRcView, "校园").performClick();
        waitFor(a, "纸飞机的夏天");
        assertFalse(AppDriver.texts(a.findViewById(R.id.rvZone)).contains("雾山茶事"));

        // Switching to boys reloads both the title row and the books.
        a.findViewById(R.id.layoutBoy).performClick();
        waitFor(a, "青石巷的灯");
        assertEquals("都市 | 科幻 |", AppDriver.texts(a.findViewById(R.id.mTitleRcView)));
    }

    @Test
    public void withoutTheServerTheLastCategoriesAndBooksShowFromTheCache() {
        server = AppDriver.startServer();
        // The first visit is made while the server is up, and it fills the cache that the second
        // visit reads.
        FenLeiActivity first = Robolectric.buildActivity(FenLeiActivity.class).setup().get();
        waitFor(first, "雾山茶事");
        // The server is stopped and the base URL points at a dead port, so the second screen can
        // only show what was cached.
        server.stop();
        server = null;
        ApiConfig.setBaseUrl("http://127.0.0.1:1/");
        FenLeiActivity again = Robolectric.buildActivity(FenLeiActivity.class).setup().get();
        waitFor(again, "雾山茶事");
        assertTrue(AppDriver.texts(again.findViewById(R.id.mTitleRcView)).contains("校园"));
    }

    @Test
    public void aCategoryPageThatFailsToLoadAddsNoBooks() {
        server = AppDriver.startServer();
        FenLeiActivity a = Robolectric.buildActivity(FenLeiActivity.class).setup().get();
        waitFor(a, "雾山茶事");
        String books = AppDriver.texts(a.findViewById(R.id.rvZone));
        // The book text is captured before the network is cut, so the list can be compared after
        // the failed page load.
        ApiConfig.setBaseUrl("http://127.0.0.1:1/");   // the network fails
        StoreJobsTest.pull(a.findViewById(R.id.mZoneRll), false);
        // The failed page must leave the list text exactly as it was.
        assertEquals(books, AppDriver.texts(a.findViewById(R.id.rvZone)));
    }

    @Test
    public void theRankShowsTheRankedBooks() {
        server = AppDriver.startServer();
        MainActivity main = AppDriver.openMain(R.id.mGirlLayout).get();
        // Banner 2 is the rank banner, as banner 1 is the categories banner in the test above.
        StoreJobsTest.tapBanner(main, 2);   // the store's rank banner
        ActivityController<RankActivity> rank = AppDriver.launchNext(main);
        waitFor(rank.get(), "纸飞机的夏天");
        rank.recreate();   // the phone turns: the rank builds its pages again
        RankActivity a = rank.get();
        // After recreation the rebuilt pages must load their books again before the slots are
        // read.
        waitFor(a, "纸飞机的夏天");
        String s = AppDriver.screen(a);
        assertTrue(s, s.contains("人气榜") && s.contains("新书榜"));
        // the girls' preference: the girls' 人气榜 by reads, 雾山茶事 (6600) first, 纸飞机的夏天 (3100) second
        assertEquals("雾山茶事", ((TextView) a.findViewById(R.id.title1)).getText().toString());
        assertEquals("纸飞机的夏天", ((TextView) a.findViewById(R.id.title2)).getText().toString());
        // 青石巷的灯 is a boys' book, as the category test shows, so it must not appear on the girls'
        // rank.
        assertFalse(s, s.contains("青石巷的灯"));
    }

    @Test
    public void leavingTheRankBeforeItsBooksArriveKeepsTheAppRunning() {
        server = AppDriver.startServer();
        MainActivity main = AppDriver.openMain(R.id.mGirlLayout).get();
        server.answerAfter(500);   // a slow network
        StoreJobsTest.tapBanner(main, 2);
        ActivityController<RankActivity> rank = AppDriver.launchNext(main);
        // Waits until a RankFragment is attached, so the first rank page exists and is loading
        // when the activity is torn down.
        AppDriver.runUntil(() -> rank.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RankFragment), 15000);
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> { throw new AssertionError("the app crashed", e); });   // as Android ends it
        rank.pause().stop().destroy();   // back while the first rank's books are on their way
        // Pumps the loop for 1.5 s, well past the server's 500 ms delay, so the late answer is
        // delivered after destruction and any crash reaches the handler set above.
        long left = System.currentTimeMillis();
        AppDriver.runUntil(() -> System.currentTimeMillis() > left + 1500, 5000);   // their answer arrives
    }
}
