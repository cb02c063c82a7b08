/*
 * These are Robolectric tests that drive the real activities through clicks against a BookServer
 * started in each test. They check toasts, UserManager's session, AppCache's last login and the
 * per-user SQLite history files. Each test keeps its server in a field, so the @After method can
 * stop it and end the app process even when the test fails midway. The helpers build on one
 * another: mineTab opens the main screen on its mine tab, loginScreen opens the login activity
 * from there, logIn fills in the phone and code, and read opens a shelf book so its history is
 * written. Server answers are awaited with AppDriver.runUntil and a condition, because they do not
 * complete within the click that sends the request.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalratec.hailiangxs.config.AppCache;
import com.zalratec.hailiangxs.config.UserManager;
import com.zalratec.hailiangxs.database.DatabaseManager;
import com.zalratec.hailiangxs.page.feedback.FeedbackActivity;
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity;
import com.zalratec.hailiangxs.page.login.LoginActivity;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.read.ReadActivity;
import com.zalratec.hailiangxs.page.read.view.readview.BaseReadView;
import com.zalratec.hailiangxs.page.settings.SettingActivity;
import com.zalratec.hailiangxs.page.settings.SettingsItemView;
import com.zalratec.hailiangxs.page.userinfo.UpDateUserInfoActivity;
import com.zalratec.hailiangxs.page.userinfo.UserInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import bookserver.BookServer;

/**
 * J32: phone login with a verify code, and a wrong code; J33: WeChat login; J34: logout from the settings;
 * J17: the mine tab; J35: profile edit; J44: feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * This is the number used for every login. The mine tab and the default nickname show it
     * masked as 138****8000: the first three and last four digits are kept.
     */
    private static final String TEL = "13800138000";
    private BookServer server;

    @After
    public void stopServer() {
        // The null check covers a test that failed before starting its server. endProcess runs
        // whether or not a server was started.
        if (server != null) server.stop();
        AppDriver.endProcess();
    }

    /** The login screen, opened by the mine tab's 登录/注册. */
    private static LoginActivity loginScreen(MainActivity main) {
        AppDriver.goOnline();
        main.findViewById(R.id.mTabMine).performClick();
        // The login button belongs to the mine tab's content view, not to the main activity's
        // top-level views.
        main.getContentView().findViewById(R.id.mLoginBtn).performClick();
        // startNext returns the activity that main started next. The cast fails the test if the
        // click started anything other than the login screen.
        return (LoginActivity) AppDriver.startNext(main);
    }

    /** Opens the login screen, asks for a code for TEL, agrees to the terms and logs in with that code or a mistyped one. */
    private LoginActivity logIn(MainActivity main, boolean rightCode) {
        LoginActivity login = loginScreen(main);
        ((EditText) login.findViewById(R.id.mLoginTelEt)).setText(TEL);
        TextView getCode = login.findViewById(R.id.getCodeBt);
        getCode.performClick();
        // Waits until the server has issued a code for TEL and the success toast has appeared.
        // Checking both means the code is never read before it exists.
        AppDriver.runUntil(() -> BookServer.verifyCode(TEL) != null && "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // Once a code has been sent, the code button's text must begin with 重新发送.
        assertTrue(getCode.getText().toString().startsWith("重新发送"));
        String code = BookServer.verifyCode(TEL);
        // A wrong code differs from the right one only in its sixth character, which is raised by
        // one with 9 wrapping to 0. For example, 482619 becomes 482610 and 482615 becomes 482616.
        // The server's code must therefore have at least six characters.
        if (!rightCode) code = code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1));
        ((EditText) login.findViewById(R.id.mLoginCodeEt)).setText(code);
        // The login is sent only after this is clicked; loginWithoutAgreeingToTheTermsIsNotSent
        // shows the toast that appears when it is skipped.
        login.findViewById(R.id.iv_chose).performClick();
        login.findViewById(R.id.mLoginBtn).performClick();
        // Returns without waiting, so each caller waits for its own outcome: the screen finishing
        // on success, or the error toast.
        return login;
    }

    /** The main screen on its mine tab. */
    private static MainActivity mineTab() {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views can be clicked straight away.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabMine).performClick();
        return main;
    }

    /** Clicks the first visible view showing this text. */
    static boolean clickText(View v, String text) {
        // Views that are not visible are skipped together with their whole subtree, so a matching
        // view that is hidden is never clicked.
        if (v.getVisibility() != View.VISIBLE) return false;
        // Returns performClick's result, which is true only when the view had a click listener to
        // run.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            // The search is depth-first in child order and stops at the first subtree where a
            // click went through.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void mineTabShowsTheAccountAndItsProfileRowOpensTheProfile() {
        server = AppDriver.startServer();
        MainActivity main = mineTab();
        View mine = main.getContentView();
        System.out.println("mine tab, guest: " + AppDriver.texts(mine));
        assertTrue(AppDriver.texts(mine).contains("登录/注册"));
        LoginActivity login = logIn(main, true);   // 登录/注册 opens the login screen
        // The login screen finishing is the sign that the login succeeded.
        AppDriver.runUntil(login::isFinishing, 15000);
        System.out.println("mine tab, phone account: " + AppDriver.texts(mine));
        // The same mine view is read again, which shows that the tab updates in place after login
        // without being rebuilt.
        assertTrue(AppDriver.texts(mine).contains("138****8000"));
        mine.findViewById(R.id.mUserInfo).performClick();
        // Only the started intent is checked; the profile activity itself is not run here.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatLoginSignsInWithTheWeChatAccount() {
        server = AppDriver.startServer();
        AppDriver.sysInit();
        LoginActivity login = loginScreen(mineTab());
        // The terms are agreed first. WeChat login needs no phone number or code.
        login.findViewById(R.id.iv_chose).performClick();
        login.findViewById(R.id.wechatLoginIv).performClick();
        AppDriver.runUntil(login::isFinishing, 15000);
        System.out.println("WeChat login: " + ShadowToast.getTextOfLatestToast() + ", nickname " + UserManager.INSTANCE.getUserInfo().nickname
                + ", platform_type " + UserManager.INSTANCE.getUserInfo().platform_type);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.INSTANCE.isPhone());   // an account session (is_device 0), not the device guest
        // platform_type 1 and the platName "Wechat" tell this login apart from a phone login,
        // which also counts as isPhone.
        assertEquals(Integer.valueOf(1), UserManager.INSTANCE.getUserInfo().platform_type);
        assertEquals("Wechat", AppCache.getLastLoginInfo().platName);
    }

    @Test
    public void profileEditSavesTheNewNicknameShownOnTheMineTab() {
        server = AppDriver.startServer();
        MainActivity main = mineTab();
        LoginActivity login = logIn(main, true);
        AppDriver.runUntil(login::isFinishing, 15000);
        main.getContentView().findViewById(R.id.mUserInfo).performClick();
        UserInfoActivity info = (UserInfoActivity) AppDriver.startNext(main);
        SettingsItemView name = info.findViewById(R.id.mNameTv);
        // The profile loads from the server, so the test waits until the name row shows the masked
        // number, which is the phone account's default nickname.
        AppDriver.runUntil(() -> "138****8000".equals(name.getDesc()), 15000);

        name.performClick();
        // The nickname editor is started for a result, but Robolectric does not run it. It is
        // therefore built here from the same intent, and its result is handed back by hand with
        // receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        UpDateUserInfoActivity edit = Robolectric.buildActivity(UpDateUserInfoActivity.class, asked.intent).setup().get();
        ((EditText) edit.findViewById(R.id.updateContentEt)).setText("夜读人");
        assertTrue(clickText(edit.findViewById(R.id.mTitleView), "保存"));
        // Saving must finish the editor, which puts its result code and intent in place for the
        // step below.
        assertTrue(edit.isFinishing());
        shadowOf(info).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The row shows the new name before it has been saved to the server.
        assertEquals("夜读人", name.getDesc());

        // mSaveBtn sends the profile, and the activity finishing is the sign that the save was
        // answered.
        info.findViewById(R.id.mSaveBtn).performClick();
        AppDriver.runUntil(info::isFinishing, 15000);
        System.out.println("profile saved; mine tab: " + AppDriver.texts(main.getContentView()));
        assertEquals("夜读人", UserManager.INSTANCE.getUserInfo().nickname);
        // The mine tab shows the new nickname without being opened again.
        assertTrue(AppDriver.texts(main.getContentView()).contains("夜读人"));
    }

    @Test
    public void feedbackFromTheMineTabIsSentAndListed() {
        server = AppDriver.startServer();
        MainActivity main = mineTab();
        LoginActivity login = logIn(main, true);
        AppDriver.runUntil(login::isFinishing, 15000);
        main.getContentView().findViewById(R.id.mFeedback).performClick();
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(main), 15000);   // no feedback yet: the writing page
        FeedbackActivity write = (FeedbackActivity) AppDriver.startNext(main);
        ((EditText) write.findViewById(R.id.feedback_cotent)).setText("第三章有错字");
        ((EditText) write.findViewById(R.id.feedback_phone)).setText(TEL);
        write.findViewById(R.id.mSubmitView).performClick();
        // A submit must both finish the writing page and start the next one; both are checked.
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(write), 15000);
        assertTrue(write.isFinishing());
        Activity list = AppDriver.startNext(write);
        assertTrue(list instanceof FeedbackListActivity);
        // The list is awaited until it shows the text just sent, which confirms that the server
        // stored it.
        AppDriver.runUntil(() -> AppDriver.screen(list).contains("第三章有错字"), 15000);
        System.out.println("feedback list: " + AppDriver.screen(list));
    }

    @Test
    public void phoneLoginWithTheSmsCodeLogsInAndClosesTheScreen() {
        server = AppDriver.startServer();
        // No user is logged in yet, so the checks below show what the phone login itself sets.
        assertFalse(UserManager.INSTANCE.isLogin());
        LoginActivity login = logIn(mineTab(), true);
        AppDriver.runUntil(login::isFinishing, 15000);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.INSTANCE.isLogin());
        assertTrue(UserManager.INSTANCE.isPhone());
        // The nickname of a new phone account defaults to the masked number, while AppCache keeps
        // the full number for the next login.
        assertEquals("138****8000", UserManager.INSTANCE.getUserInfo().nickname);
        assertEquals(TEL, AppCache.getLastLoginInfo().tel);
    }

    @Test
    public void wrongCodeKeepsTheLoginScreenWithTheServersMessage() {
        server = AppDriver.startServer();
        LoginActivity login = logIn(mineTab(), false);
        // The toast text comes from the server's answer to the mistyped code.
        AppDriver.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertFalse(login.isFinishing());
        assertFalse(AppDriver.latestDialog().isShowing());   // the loading dialog is gone
        assertFalse(UserManager.INSTANCE.isPhone());   // the main screen's guest session, no account's
    }

    @Test
    public void loginWithoutAgreeingToTheTermsIsNotSent() {
        server = AppDriver.startServer();
        LoginActivity login = loginScreen(mineTab());
        ((EditText) login.findViewById(R.id.mLoginTelEt)).setText(TEL);
        ((EditText) login.findViewById(R.id.mLoginCodeEt)).setText("123456");
        login.findViewById(R.id.mLoginBtn).performClick();
        assertEquals("请阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        // The null check covers the case where no dialog was ever created, as happens when nothing
        // was sent.
        assertFalse(AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    /** The books in the reading history of the local database file at this path ("" while there is no such file). */
    private static String historyOf(String path) {
        StringBuilder names = new StringBuilder();
        // The file is checked first because opening a missing file with OPEN_READONLY throws
        // instead of creating it.
        if (!new File(path).exists()) return "";
        // try-with-resources closes the cursor and then the database, so the app's own connection
        // to the file is not left competing with an open handle.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT book_name FROM TABLE_HISTORY", null)) {
            while (c.moveToNext()) names.append(c.getString(0)).append(' ');
        }
        // Each name is followed by a space, so callers test the result with contains.
        return names.toString();
    }

    /** Opens the book from the shelf tab, reads its first page and leaves the reader, then goes back to the mine tab. */
    private static void read(MainActivity main, String book) throws ReflectiveOperationException {
        AppDriver.clearOpenGuard();   // each book is opened later than the reader's 2-second double-open guard
        main.findViewById(R.id.mTabShujia).performClick();
        ActivityController<ReadActivity> reader = AppDriver.openFromShelf(main, book);
        FrameLayout pages = reader.get().findViewById(R.id.flReadWidget);
        // The reader counts as ready once its page view exists and the page loader has laid out at
        // least one page of the book.
        AppDriver.runUntil(() -> pages.getChildCount() > 0 && ((BaseReadView) pages.getChildAt(0)).getPageLoader().getCurrentPageInfo().getPageCount() > 0, 15000);
        reader.pause().stop().destroy();   // leaving the reader records the history
        // Ends back on the mine tab, so later clicks on its rows and the text checks go on from
        // there.
        main.findViewById(R.id.mTabMine).performClick();
    }

    @Test
    public void logoutInTheSettingsEndsThePhoneSessionAndEachUserReadsIntoItsOwnFile() throws ReflectiveOperationException {
        server = AppDriver.startServer();
        AppDriver.sysInit();
        MainActivity main = mineTab();
        View mine = main.getContentView();
        String guest = DatabaseManager.INSTANCE.getDefaultHelper().getReadableDatabase().getPath();   // the device's guest session reads into the shared file
        read(main, "星港来信");
        LoginActivity login = logIn(main, true);
        AppDriver.runUntil(login::isFinishing, 15000);
        String phoneToken = UserManager.INSTANCE.getUserToken();
        // The account's database is named after the user id once logged in; for example, id 42
        // gives new_xiaoshuo_42.db.
        String account = RuntimeEnvironment.getApplication().getDatabasePath("new_xiaoshuo_" + UserManager.INSTANCE.getUserId() + ".db").getPath();
        assertTrue(AppDriver.texts(mine).contains("138****8000"));
        read(main, "青石巷的灯");
        System.out.println("after login, history in the account's " + new File(account).getName() + ": " + historyOf(account) + "; in the guest's " + new File(guest).getName() + ": " + historyOf(guest));
        assertTrue(historyOf(account).contains("青石巷的灯") && historyOf(account).contains("星港来信"));   // the guest's record followed the account
        // Reads made by the account must not leak back into the guest's file.
        assertFalse(historyOf(guest).contains("青石巷的灯"));

        mine.findViewById(R.id.mSettings).performClick();   // 设置
        SettingActivity settings = (SettingActivity) AppDriver.startNext(main);
        View logout = settings.findViewById(R.id.setting_login_out);
        // The logout row must be visible for a phone account before it is clicked.
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        AppDriver.runUntil(settings::isFinishing, 15000);
        assertFalse(UserManager.INSTANCE.isPhone());
        // Logout replaces the phone token instead of keeping it, and isPhone turning false shows
        // the new session is not an account's.
        assertNotEquals(phoneToken, UserManager.INSTANCE.getUserToken());
        // the mine tab goes back to the guest state, and a guest can't open feedback
        AppDriver.runUntil(() -> AppDriver.texts(mine).contains("登录/注册"), 15000);
        System.out.println("mine tab after logout: " + AppDriver.texts(mine));
        assertFalse(AppDriver.texts(mine).contains("138****8000"));
        mine.findViewById(R.id.mFeedback).performClick();
        // A guest who taps feedback gets this toast and no started page.
        assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
        read(main, "青石巷的灯");
        System.out.println("after logout, history in the guest's " + new File(guest).getName() + ": " + historyOf(guest) + "; in the account's " + new File(account).getName() + ": " + historyOf(account));
        // After logout, reads go to the guest's file again.
        assertTrue(historyOf(guest).contains("青石巷的灯"));
    }

    @Test
    public void anAccountWhoseSessionTheServerEndedReadsAsTheGuestAgain() throws ReflectiveOperationException {
        server = AppDriver.startServer();
        MainActivity main = AppDriver.openMain(R.id.mBoyLayout).get();
        LoginActivity login = logIn(main, true);
        View mine = main.getContentView();
        AppDriver.runUntil(login::isFinishing, 15000);
        // Both paths are taken while the account is still logged in, so each names the file used
        // by that session.
        String account = RuntimeEnvironment.getApplication().getDatabasePath("new_xiaoshuo_" + UserManager.INSTANCE.getUserId() + ".db").getPath();
        String guest = DatabaseManager.INSTANCE.getDefaultHelper().getReadableDatabase().getPath();
        server.dropSession(UserManager.INSTANCE.getUserToken());   // the server ends the account's session
        main.findViewById(R.id.mTabShucheng).performClick();   // the store's request with it is answered 10009
        main.findViewById(R.id.mTabMine).performClick();   // back on the mine tab: the guest
        // The mine tab is awaited until it shows the guest state, because the switch follows the
        // store's rejected request.
        AppDriver.runUntil(() -> AppDriver.texts(mine).contains("登录/注册"), 15000);
        read(main, "青石巷的灯");
        System.out.println("J34 session ended: mine tab " + AppDriver.texts(mine) + "; history in the guest's " + new File(guest).getName() + ": "
                + historyOf(guest) + "; in the account's " + new File(account).getName() + ": " + historyOf(account));
        assertTrue(historyOf(guest).contains("青石巷的灯"));
        // The account's file does not get this read, which shows that the ended session moved
        // reading back to the guest's file.
        assertFalse(historyOf(account).contains("青石巷的灯"));
    }
}
