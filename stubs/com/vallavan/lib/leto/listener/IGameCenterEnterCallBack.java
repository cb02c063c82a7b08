// Stand-in for the game SDK's IGameCenterEnterCallBack (com.vallavan.lib.leto.listener): told when the game center opens a new game; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface IGameCenterEnterCallBack {
}
