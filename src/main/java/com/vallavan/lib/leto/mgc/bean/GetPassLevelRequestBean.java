/*
 * Request parameters that add a game id and an open token to the user fields of
 * BaseUserRequestBean, which are built from the Context given to the constructor.
 */
package com.vallavan.lib.leto.mgc.bean;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class GetPassLevelRequestBean extends BaseUserRequestBean {

    /**
     * Starts with a fixed literal and keeps it unless setOpen_token replaces it. game_id stays
     * null until setGame_id is called.
     */
    private String open_token = "YOUR_OPEN_TOKEN";
    private String game_id;

    public GetPassLevelRequestBean(Context context) {
        super(context);
    }

    public String getGame_id() {
        return game_id;
    }

    public String getOpen_token() {
        return open_token;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setOpen_token(String open_token) {
        this.open_token = open_token;
    }
}
