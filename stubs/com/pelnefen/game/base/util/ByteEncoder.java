// Stand-in for the game SDK's ByteEncoder (com.pelnefen.game.base.util): bytes made URL-safe text for a
// dot request, as Base64 without line breaks.
package com.pelnefen.game.base.util;

import android.util.Base64;

public class ByteEncoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
