// Stand-in for the game SDK's LoginControl (com.pelnefen.game.base.db): the user's remaining count of
// rewarded videos that may be skipped, kept for the run.
package com.pelnefen.game.base.db;

public class LoginControl {
    private static int skipAdNum;

    public static int getSkipAdNum() {
        return skipAdNum;
    }

    public static void setSkipAdNum(int num) {
        skipAdNum = Math.max(0, num);
    }
}
