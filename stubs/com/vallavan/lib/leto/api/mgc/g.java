// Stand-in for one of the game SDK's built-in JS-API modules (obfuscated name api.mgc.g), registered by
// LetoBaseApiProvider. The game engine that calls these APIs is not rebuilt, so the module answers none.
package com.vallavan.lib.leto.api.mgc;

import android.content.Context;

import com.vallavan.lib.leto.api.AbsModule;

public class g extends AbsModule {
    public g(Context context) {
        super(context);
    }
}
