// Stand-in for the game SDK's SHARE_SUPPORT (com.pelnefen.game.base.bean): which share targets the
// host supports; NONE without a share component.
package com.pelnefen.game.base.bean;

public enum SHARE_SUPPORT {
    NONE
}
