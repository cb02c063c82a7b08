// Stand-in for the game SDK's MResource (com.pelnefen.game.base.util): a resource id from its name
// "R.<type>.<name>", looked up with Resources.getIdentifier in the app's package (0 when missing).
package com.pelnefen.game.base.util;

import android.content.Context;

public class MResource {
    public static int getIdByName(Context context, String name) {
        String[] parts = name.split("\\.");
        if (parts.length != 3) return 0;
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
