// Stand-in for the game SDK's SdkNative (com.pelnefen.game.base.so): the SDK's native library. Not
// rebuilt: soInit loads nothing.
package com.pelnefen.game.base.so;

import android.content.Context;

public class SdkNative {
    public static void soInit(Context context) {
    }
}
