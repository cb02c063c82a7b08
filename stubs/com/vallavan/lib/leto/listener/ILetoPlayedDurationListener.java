// Stand-in for the game SDK's ILetoPlayedDurationListener (com.vallavan.lib.leto.listener): told how long a game was played; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface ILetoPlayedDurationListener {
}
