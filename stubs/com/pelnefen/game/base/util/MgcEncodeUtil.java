// Stand-in for the game SDK's MgcEncodeUtil (com.pelnefen.game.base.util): bytes made text for an ad dot
// URL, as Base64 without line breaks (ByteEncoder).
package com.pelnefen.game.base.util;

public class MgcEncodeUtil {
    public static String encode(byte[] data) {
        return ByteEncoder.encode(data);
    }
}
