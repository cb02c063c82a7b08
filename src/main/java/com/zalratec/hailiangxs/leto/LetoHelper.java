/*
 * Wraps the Leto mini-game SDK in static methods for setup, the game center and search, account
 * sync, favorites, recent games, and jumps to games or URLs. State is shared process-wide through
 * static fields. initialized is set by initSdk and initSdkWithCredentials and checked by
 * openGameCenter and syncAccount, which initialize the SDK on demand. loggedIn is a flag the app
 * sets and reads. One shared MgcAccountManager handles nickname and portrait updates. Some methods
 * pass context.getApplicationContext() to the SDK, and others pass the caller's context as it is.
 */
package com.zalratec.hailiangxs.leto;

import android.content.Context;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoScene;
import com.vallavan.lib.leto.MgcAccountManager;
import com.vallavan.lib.minigame.SearchActivity;
import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.listener.IJumpListener;
import com.pelnefen.game.base.listener.ILoginCallBack;
import com.pelnefen.game.base.listener.SyncUserInfoListener;

import java.util.List;

public class LetoHelper {

    /**
     * Starts at -2L and is compared against a user id in setLoggedInForUser.
     */
    public static Long currentUserId = -2L;
    /**
     * Stays false until an init call that stores its result returns true. A failed init leaves it
     * false, so the next openGameCenter or syncAccount tries again.
     */
    public static boolean initialized;
    private static boolean loggedIn = false;
    /**
     * One shared instance, used for the instance methods setUserNickName and setUserPortrait;
     * syncAccount and exitAccount call static methods instead.
     */
    public static MgcAccountManager accountManager = new MgcAccountManager();

    /**
     * 初始化
     */
    public static boolean initSdk(Context context) {
        // The assignment both stores the result of Leto.init in initialized and returns it.
        return initialized = Leto.init(context.getApplicationContext());
    }

    /**
     * appId初始化
     */
    public static boolean initSdkWithAppId(Context context, String appID) {
        // Returns the result of Leto.init without recording it in initialized.
        return Leto.init(context.getApplicationContext(), appID);
    }

    /**
     * 打开搜索页面
     */
    public static void openSearch(Context context) {
        SearchActivity.start(context);
    }

    /**
     * 打开游戏中心
     */
    public static void openGameCenter(Context context) {
        if (!initialized) {
            // The result of initSdk is not checked, so startGameCenter runs even when
            // initialization fails.
            initSdk(context);
        }
        Leto.getInstance().startGameCenter(context);
    }

    /**
     * 同步帐号
     *
     * @param userID 用户id
     * @param userName 用户名
     */
    public static void syncAccount(Context context, String userID, String userName, Boolean profile, SyncUserInfoListener syncUserInfoListener2) {
        if (!initialized) {
            // Account sync first makes sure initSdk has run, just as openGameCenter does.
            initSdk(context);
        }
        MgcAccountManager.syncAccount(context, userID, userName, profile, syncUserInfoListener2);
    }

    /**
     * 设置昵称
     *
     * @param nickName 用户昵称
     */
    public static void setUserNickname(Context context, String nickName, SyncUserInfoListener syncUserInfoListener2) {
        accountManager.setUserNickName(context, nickName, syncUserInfoListener2);
    }

    /**
     * 设置头像
     *
     * @param portrait 用户头像url
     */
    public static void setUserPortrait(Context context, String portrait, SyncUserInfoListener syncUserInfoListener2) {
        accountManager.setUserPortrait(context, portrait, syncUserInfoListener2);
    }

    /**
     * 退出帐号
     */
    public static void exitAccount(Context context, SyncUserInfoListener syncUserInfoListener2) {
        MgcAccountManager.exitAccount(context, syncUserInfoListener2);
    }

    /**
     * 添加到我的小程序
     */
    public static void addFavoriteGame(Context context, String appId) {
        Leto.getInstance().setFavoriteGame(context, appId);
    }

    /**
     * 从我的小程序中移除
     */
    public static void removeFavoriteGame(Context context, String appId) {
        Leto.getInstance().unFavoriteGame(context, appId);
    }

    /**
     * 设置登录状态
     */
    public static void setLoggedIn(boolean loggedIn) {
        // Only sets the local flag; the SDK is not called.
        LetoHelper.loggedIn = loggedIn;
    }

    public static void setLoggedInForUser(boolean isLogin, String userID) {
        // loggedIn is updated only when currentUserId.equals(userID) is false.
        if (!currentUserId.equals(userID)) {
            loggedIn = isLogin;
        }
    }

    /**
     * 版本号
     */
    public static String getSdkVersion() {
        return Leto.getVersion();
    }

    /**
     * 当前用户是否已登录
     */
    public static boolean isLoggedIn() {
        // Returns the flag set by setLoggedIn or setLoggedInForUser; the SDK is not asked.
        return loggedIn;
    }

    public static void clearCache2(Context context) {
        Leto.getInstance().clearCache(context);
    }

    public static String getFrameworkVersion() {
        return Leto.getInstance().getFrameworkVersion();
    }

    public static List<GameModel> getFavoriteGames(Context context) {
        return Leto.getInstance().getFavorites(context);
    }

    public static List<GameModel> getRecentGames(Context context) {
        return Leto.getInstance().getRecentApps(context);
    }

    /**
     * 跳转指定游戏
     */
    public static void jumpToMiniGame(Context context, String appId) {
        Leto.getInstance().jumpMiniGameWithAppId(context, appId);
    }

    /**
     * 跳转指定链接
     */
    public static void jumpToUrl(Context context, String url) {
        // The URL jump always receives the application context, not the caller's context.
        Leto.getInstance().jumpWithUrl(context.getApplicationContext(), url);
    }

    /**
     * 跳转指定游戏
     */
    public static void jumpToMiniGameWithListener(Context context, String appId, IJumpListener iJumpListener) {
        Leto.getInstance().jumpMiniGameWithAppId(context, appId, iJumpListener);
    }

    public static void jumpToMiniGameWithScene(Context context, String appId, LetoScene letoScene, IJumpListener iJumpListener) {
        Leto.getInstance().jumpMiniGameWithAppId(context.getApplicationContext(), appId, LetoScene.DEFAULT, iJumpListener);
    }

    /**
     * 开启独立小程序
     */
    public static void startStandaloneGame2(Context context, String appId, String orientation, Boolean showMenu) {
        Leto.getInstance().startStandaloneGame(context.getApplicationContext(), appId, orientation, showMenu);
    }

    public static void setCustomLogin2(Context context, ILoginCallBack iLoginCallBack) {
        Leto.getInstance().setCustomLogin(context, iLoginCallBack);
    }

    public static boolean initSdkWithCredentials(Context context, String cpId, String appId, String clientKey, String secret) {
        // Stores the result like initSdk does, so after a successful credentialed init,
        // openGameCenter and syncAccount do not call the plain initSdk.
        return initialized = Leto.init(context.getApplicationContext(), cpId, appId, clientKey, secret);
    }

}
