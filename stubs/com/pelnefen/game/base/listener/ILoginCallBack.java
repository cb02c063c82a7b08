// Stand-in for the game SDK's ILoginCallBack (com.pelnefen.game.base.listener): the host's own login
// screen, shown when a game asks the user to log in (LetoEvents.showCustomLogin).
package com.pelnefen.game.base.listener;

import android.content.Context;

public interface ILoginCallBack {
    void show(Context context);
}
