// Stand-in for the game SDK's SyncUserInfoListener (com.pelnefen.game.base.listener): the result of
// syncing the host's user to the game SDK (MgcAccountManager).
package com.pelnefen.game.base.listener;

public interface SyncUserInfoListener {
    void onSuccess();

    void onFail(String code, String message);
}
