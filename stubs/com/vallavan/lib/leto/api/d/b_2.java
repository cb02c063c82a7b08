// Stand-in for one of the game SDK's built-in JS-API modules (obfuscated name api.d.b_2), registered by
// LetoBaseApiProvider. The game engine that calls these APIs is not rebuilt, so the module answers none.
package com.vallavan.lib.leto.api.d;

import android.content.Context;

import com.vallavan.lib.leto.api.AbsModule;

public class b_2 extends AbsModule {
    public b_2(Context context) {
        super(context);
    }
}
