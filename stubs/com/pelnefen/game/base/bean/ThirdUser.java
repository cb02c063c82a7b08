// Stand-in for the game SDK's ThirdUser (com.pelnefen.game.base.bean): the host app's user as synced to
// the game SDK (MgcAccountManager.syncAccount).
package com.pelnefen.game.base.bean;

public class ThirdUser {
    private final String guid;

    public ThirdUser(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}
