// Stand-in for the game SDK's ILoginListener (com.pelnefen.game.base.listener): told the result of the
// host's login screen; kept by LetoEvents.
package com.pelnefen.game.base.listener;

public interface ILoginListener {
}
