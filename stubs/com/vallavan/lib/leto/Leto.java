// Stand-in for the game SDK's Leto (com.vallavan.lib.leto), the host app's entry to the mini-game SDK. The
// game engine and game center are not rebuilt: init runs the SDK's present core init (LetoCore.init);
// the game center opens through LetoComponent (minigame.GameCenterActivity); opening a game (by app id,
// URL or standalone) shows a stand-in page for that game and adds it to the recently played list;
// favourites and recent games are kept for the run.
package com.vallavan.lib.leto;

import android.content.Context;

import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.listener.IJumpListener;
import com.pelnefen.game.base.listener.ILoginCallBack;
import com.vallavan.lib.minigame.StandInPageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Leto {
    private static Leto instance;
    private final List<GameModel> favorites = new ArrayList<>();
    private final List<GameModel> recent = new ArrayList<>();

    public static synchronized Leto getInstance() {
        if (instance == null) instance = new Leto();
        return instance;
    }

    public static boolean init(Context context) {
        LetoCore.init(context);
        getInstance();
        return true;
    }

    public static boolean init(Context context, String appId) {
        LetoCore.setInitialAppId(appId);
        return init(context);
    }

    public static boolean init(Context context, String cpId, String appId, String clientKey, String secret) {
        return init(context, appId);
    }

    public static String getVersion() {
        return LetoCore.getVersion();
    }

    public String getFrameworkVersion() {
        return LetoCore.getFrameworkVersion();
    }

    public void startGameCenter(Context context) {
        LetoComponent.startGameCenter(context, LetoCore.getInitialAppId(), null, null, null);
    }

    public void setFavoriteGame(Context context, String appId) {
        unFavoriteGame(context, appId);
        favorites.add(0, new GameModel(appId, null));
    }

    public void unFavoriteGame(Context context, String appId) {
        remove(favorites, appId);
    }

    public List<GameModel> getFavorites(Context context) {
        return new ArrayList<>(favorites);
    }

    public List<GameModel> getRecentApps(Context context) {
        return new ArrayList<>(recent);
    }

    public void clearCache(Context context) {
        recent.clear();
        File[] files = new File(context.getFilesDir(), "leto").listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    public void jumpMiniGameWithAppId(Context context, String appId) {
        jumpMiniGameWithAppId(context, appId, LetoScene.DEFAULT, null);
    }

    public void jumpMiniGameWithAppId(Context context, String appId, IJumpListener listener) {
        jumpMiniGameWithAppId(context, appId, LetoScene.DEFAULT, listener);
    }

    public void jumpMiniGameWithAppId(Context context, String appId, LetoScene scene, IJumpListener listener) {
        remove(recent, appId);
        recent.add(0, new GameModel(appId, null));
        StandInPageActivity.open(context, StandInPageActivity.class, "小游戏 " + appId, null);
        if (listener != null) listener.onLaunched();
    }

    public void jumpWithUrl(Context context, String url) {
        StandInPageActivity.open(context, StandInPageActivity.class, "小游戏 " + url, null);
    }

    public void startStandaloneGame(Context context, String appId, String orientation, Boolean showMenu) {
        jumpMiniGameWithAppId(context, appId);
    }

    public void setCustomLogin(Context context, ILoginCallBack callBack) {
        LetoEvents.setCustomLogin(context, callBack);
    }

    private static void remove(List<GameModel> list, String appId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAppId().equals(appId)) list.remove(i);
        }
    }
}
