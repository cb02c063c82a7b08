// Stand-in for the game SDK's ThirdEvent (com.pelnefen.game.base.statistic): names of the analytics
// events ThirdDotManager sends.
package com.pelnefen.game.base.statistic;

public class ThirdEvent {
    public static final String EVENT_CLASSIFY_TAB_SELECT = "classify_tab_select";
    public static final String EVENT_COIN_DIALOG_CLOSE = "coin_dialog_close";
    public static final String EVENT_COIN_DIALOG_COMMON_GET_COIN = "coin_dialog_common_get_coin";
    public static final String EVENT_COIN_DIALOG_SHOW = "coin_dialog_show";
    public static final String EVENT_COIN_DIALOG_VIDEO_GET_COIN = "coin_dialog_video_get_coin";
    public static final String EVENT_COIN_FLOAT_CLICK = "coin_float_click";
    public static final String EVENT_COIN_FLOAT_HIDE = "coin_float_hide";
    public static final String EVENT_COIN_FLOAT_SHOW = "coin_float_show";
    public static final String EVENT_GAME_CENTER_GAME_CLICK = "game_center_game_click";
    public static final String EVENT_GAME_EXIT = "game_exit";
    public static final String EVENT_RANK_SCROLL_DOWN = "rank_scroll_down";
    public static final String EVENT_REDPACK_DIALOG_CLOSE = "redpack_dialog_close";
    public static final String EVENT_REDPACK_DIALOG_GET_COIN = "redpack_dialog_get_coin";
    public static final String EVENT_REDPACK_DIALOG_SHOW = "redpack_dialog_show";
    public static final String EVENT_REWARDED_VIDEO_COMPLETE = "rewarded_video_complete";
    public static final String EVENT_REWARDED_VIDEO_SHOW = "rewarded_video_show";
}
