// Stand-in for the game SDK's IGlideLoadListener (com.pelnefen.game.base.listener): an image loaded by
// GlideUtil.loadImageResource.
package com.pelnefen.game.base.listener;

import android.graphics.drawable.Drawable;

public interface IGlideLoadListener {
    void onResourceReady(Drawable drawable);
}
