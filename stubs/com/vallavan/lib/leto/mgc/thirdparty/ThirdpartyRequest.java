// Stand-in for the game SDK's ThirdpartyRequest (com.vallavan.lib.leto.mgc.thirdparty): base of a request
// handed to the host; carries the synced user's id, guid and token.
package com.vallavan.lib.leto.mgc.thirdparty;

import android.content.Context;

import com.pelnefen.game.base.login.LoginManager;

public class ThirdpartyRequest {
    protected String _userId;
    protected String _guid;
    protected String _token;

    public ThirdpartyRequest() {
    }

    public ThirdpartyRequest(Context context) {
        _userId = LoginManager.getUserId(context);
        _guid = _userId;
        _token = "";
    }
}
