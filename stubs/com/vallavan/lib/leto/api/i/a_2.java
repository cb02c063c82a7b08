// Stand-in for one of the game SDK's built-in JS-API modules (obfuscated name api.i.a_2), registered by
// LetoBaseApiProvider. The game engine that calls these APIs is not rebuilt, so the module answers none.
package com.vallavan.lib.leto.api.i;

import android.content.Context;

import com.vallavan.lib.leto.api.AbsModule;

public class a_2 extends AbsModule {
    public a_2(Context context) {
        super(context);
    }
}
