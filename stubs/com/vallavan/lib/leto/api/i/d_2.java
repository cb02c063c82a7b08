// Stand-in for one of the game SDK's built-in JS-API modules (obfuscated name api.i.d_2), registered by
// LetoBaseApiProvider. The game engine that calls these APIs is not rebuilt, so the module answers none.
package com.vallavan.lib.leto.api.i;

import android.content.Context;

import com.vallavan.lib.leto.api.AbsModule;

public class d_2 extends AbsModule {
    public d_2(Context context) {
        super(context);
    }
}
