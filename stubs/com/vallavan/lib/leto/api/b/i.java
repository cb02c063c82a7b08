// Stand-in for one of the game SDK's built-in JS-API modules (obfuscated name api.b.i), registered by
// LetoBaseApiProvider. The game engine that calls these APIs is not rebuilt, so the module answers none.
package com.vallavan.lib.leto.api.b;

import android.content.Context;

import com.vallavan.lib.leto.api.AbsModule;

public class i extends AbsModule {
    public i(Context context) {
        super(context);
    }
}
