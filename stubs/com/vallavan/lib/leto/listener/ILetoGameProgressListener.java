// Stand-in for the game SDK's ILetoGameProgressListener (com.vallavan.lib.leto.listener): told of a game's level progress; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface ILetoGameProgressListener {
}
