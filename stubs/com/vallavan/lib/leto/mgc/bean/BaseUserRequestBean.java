// Stand-in for the game SDK's BaseUserRequestBean (com.vallavan.lib.leto.mgc.bean): base of a request body
// to the SDK's server: the synced user, the SDK channel and the SDK version.
package com.vallavan.lib.leto.mgc.bean;

import android.content.Context;

import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.vallavan.lib.leto.LetoCore;

public class BaseUserRequestBean {
    private String mobile;
    private String channel_id;
    private String leto_version;

    public BaseUserRequestBean(Context context) {
        mobile = LoginManager.getMobile(context);
        channel_id = BaseAppUtil.getChannelID(context);
        leto_version = LetoCore.getVersion();
    }
}
