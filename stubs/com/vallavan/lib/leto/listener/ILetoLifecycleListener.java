// Stand-in for the game SDK's ILetoLifecycleListener (com.vallavan.lib.leto.listener): told of game container lifecycle changes; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface ILetoLifecycleListener {
}
