// Stand-in for the game SDK's SHARE_PLATFORM (com.pelnefen.game.base.bean): the share targets.
package com.pelnefen.game.base.bean;

public enum SHARE_PLATFORM {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
