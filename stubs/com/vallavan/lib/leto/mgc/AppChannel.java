// Stand-in for the game SDK's AppChannel (com.vallavan.lib.leto.mgc): the SDK channels that get special
// handling, by channel id (BaseAppUtil.getChannelID).
package com.vallavan.lib.leto.mgc;

public enum AppChannel {
    YIKE("yike"), YKGAMEBOX("ykgamebox");

    private final String value;

    AppChannel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
