// Stand-in for the game SDK's IGameCenterExitCallBack (com.vallavan.lib.leto.listener): told when the game center closes; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface IGameCenterExitCallBack {
}
