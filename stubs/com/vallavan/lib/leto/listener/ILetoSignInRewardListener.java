// Stand-in for the game SDK's ILetoSignInRewardListener (com.vallavan.lib.leto.listener): told of a sign-in reward; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface ILetoSignInRewardListener {
}
