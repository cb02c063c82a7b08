// Stand-in for the game SDK's StatisticEvent (com.pelnefen.game.base.statistic): the game-log event
// kinds; their ordinal is what the log carries.
package com.pelnefen.game.base.statistic;

public enum StatisticEvent {
    LETO_INGAMEAD_REQUEST, LETO_VIDEO_AD_LOAD, LETO_VIDEO_AD_PLAY_FINISHED
}
