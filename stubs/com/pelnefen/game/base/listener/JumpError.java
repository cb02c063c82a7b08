// Stand-in for the game SDK's JumpError (com.pelnefen.game.base.listener): why opening a game failed.
package com.pelnefen.game.base.listener;

public enum JumpError {
    COMMON
}
