// Stand-in for the game SDK's ILetoShareListener (com.vallavan.lib.leto.listener): the result of a share; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface ILetoShareListener {
}
