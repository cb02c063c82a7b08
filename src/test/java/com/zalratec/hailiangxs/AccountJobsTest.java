package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratec.hailiangxs.config.AppCache;
import com.zalratec.hailiangxs.config.UserManager;
import com.zalratec.hailiangxs.page.login.LoginActivity;
import com.zalratec.hailiangxs.page.settings.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import bookserver.BookServer;

/** J32: phone login with a verify code, and a wrong code; J34: logout from the settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String TEL = "13800138000";
    private BookServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        AppDriver.endProcess();
    }

    /** The device is online: Robolectric's active network has no internet capability unless given one. */
    private static void goOnline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Opens the login screen, asks for a code for TEL, agrees to the terms and logs in with that code or a mistyped one. */
    private LoginActivity logIn(boolean rightCode) {
        goOnline();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mLoginTelEt)).setText(TEL);
        TextView getCode = login.findViewById(R.id.getCodeBt);
        getCode.performClick();
        AppDriver.runUntil(() -> BookServer.verifyCode(TEL) != null && "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertTrue(getCode.getText().toString().startsWith("重新发送"));
        String code = BookServer.verifyCode(TEL);
        if (!rightCode) code = code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1));
        ((EditText) login.findViewById(R.id.mLoginCodeEt)).setText(code);
        login.findViewById(R.id.iv_chose).performClick();
        login.findViewById(R.id.mLoginBtn).performClick();
        return login;
    }

    @Test
    public void phoneLoginWithTheSmsCodeLogsInAndClosesTheScreen() {
        server = AppDriver.startServer();
        assertFalse(UserManager.INSTANCE.isLogin());
        LoginActivity login = logIn(true);
        AppDriver.runUntil(login::isFinishing, 15000);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.INSTANCE.isLogin());
        assertTrue(UserManager.INSTANCE.isPhone());
        assertEquals("138****8000", UserManager.INSTANCE.getUserInfo().nickname);
        assertEquals(TEL, AppCache.getLastLoginInfo().tel);
    }

    @Test
    public void wrongCodeKeepsTheLoginScreenWithTheServersMessage() {
        server = AppDriver.startServer();
        LoginActivity login = logIn(false);
        AppDriver.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertFalse(login.isFinishing());
        assertFalse(AppDriver.latestDialog().isShowing());   // the loading dialog is gone
        assertFalse(UserManager.INSTANCE.isLogin());
    }

    @Test
    public void loginWithoutAgreeingToTheTermsIsNotSent() {
        server = AppDriver.startServer();
        goOnline();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mLoginTelEt)).setText(TEL);
        ((EditText) login.findViewById(R.id.mLoginCodeEt)).setText("123456");
        login.findViewById(R.id.mLoginBtn).performClick();
        assertEquals("请阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutInTheSettingsEndsThePhoneSession() {
        server = AppDriver.startServer();
        LoginActivity login = logIn(true);
        AppDriver.runUntil(login::isFinishing, 15000);
        String phoneToken = UserManager.INSTANCE.getUserToken();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = settings.findViewById(R.id.setting_login_out);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        AppDriver.runUntil(settings::isFinishing, 15000);
        assertFalse(UserManager.INSTANCE.isPhone());
        assertNotEquals(phoneToken, UserManager.INSTANCE.getUserToken());
    }
}
