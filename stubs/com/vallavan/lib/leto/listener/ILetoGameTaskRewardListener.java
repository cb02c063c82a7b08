// Stand-in for the game SDK's ILetoGameTaskRewardListener (com.vallavan.lib.leto.listener): told of a game task's reward; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface ILetoGameTaskRewardListener {
}
