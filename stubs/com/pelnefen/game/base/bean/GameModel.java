// Stand-in for the game SDK's GameModel (com.pelnefen.game.base.bean): one mini game known to the game
// center (favourites, recently played).
package com.pelnefen.game.base.bean;

public class GameModel {
    private final String appId;
    private final String name;

    public GameModel(String appId, String name) {
        this.appId = appId;
        this.name = name;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        return name == null || name.isEmpty() ? appId : name;
    }
}
