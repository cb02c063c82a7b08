// Stand-in for the game SDK's ILetoGameExitCallBack (com.vallavan.lib.leto.listener): told when a game exits; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface ILetoGameExitCallBack {
}
