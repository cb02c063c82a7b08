// Stand-in for the game SDK's MgcAccountManager (com.vallavan.lib.leto): syncs the host app's user to the
// game SDK. The SDK's account server can't be had: the user is kept locally (LoginManager) and the
// listener answers success.
package com.vallavan.lib.leto;

import android.content.Context;

import com.pelnefen.game.base.listener.SyncUserInfoListener;
import com.pelnefen.game.base.login.LoginManager;

public class MgcAccountManager {
    public static void syncAccount(Context context, String userId, String userName, Boolean profile, SyncUserInfoListener listener) {
        LoginManager.saveUser(context, userId, userName);
        if (listener != null) listener.onSuccess();
    }

    public static void exitAccount(Context context, SyncUserInfoListener listener) {
        LoginManager.clear(context);
        if (listener != null) listener.onSuccess();
    }

    public void setUserNickName(Context context, String nickName, SyncUserInfoListener listener) {
        LoginManager.saveValue(context, "nickname", nickName);
        if (listener != null) listener.onSuccess();
    }

    public void setUserPortrait(Context context, String portrait, SyncUserInfoListener listener) {
        LoginManager.saveValue(context, "portrait", portrait);
        if (listener != null) listener.onSuccess();
    }
}
