// Stand-in for the game SDK's LetoError (com.pelnefen.game.base.bean): error codes passed to the failure
// callbacks. SERVER_UNAVAILABLE is the stand-in's own answer for every request to the SDK's server,
// which can't be had.
package com.pelnefen.game.base.bean;

public class LetoError {
    public static final String UNKNOW_EXCEPTION = "unknown_exception";
    public static final String MGC_COIN_LIMIT = "coin_limit";
    public static final String SERVER_UNAVAILABLE = "server_unavailable";
    public static final int SERVER_UNAVAILABLE_CODE = -100;
    public static final String SERVER_UNAVAILABLE_MSG = "the mini-game SDK's server is not available in this build";
}
