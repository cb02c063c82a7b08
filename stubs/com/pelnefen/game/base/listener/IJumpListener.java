// Stand-in for the game SDK's IJumpListener (com.pelnefen.game.base.listener): the result of opening a
// mini game (Leto.jumpMiniGameWithAppId).
package com.pelnefen.game.base.listener;

public interface IJumpListener {
    void onLaunched();

    void onError(JumpError code, String msg);
}
