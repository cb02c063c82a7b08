// Stand-in for the game SDK's LetoScene (com.vallavan.lib.leto): where a mini game is opened from.
package com.vallavan.lib.leto;

public enum LetoScene {
    DEFAULT
}
