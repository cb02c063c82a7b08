/*
 * Names the contexts a coin dialog can appear in and maps each one to values other code sends or
 * looks up. Each constant carries a fixed int from its constructor, read back through getValue.
 * Three static lookups translate a scene: getBenefitTypeByScene gives the settings key that
 * matches the BenefitSettings sample names such as "bubble" or "levelhb", getScene gives a request
 * scene code split by login state, and getVideoScene gives a video marker code. The lookups keep
 * no state and can be called in any order.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

@Keep
public enum CoinDialogScene {

    OTHER(0),
    PLAY_GAME(1),//游戏流程
    SIGN_IN(2),//小游戏签到
    GAME_TASK(3),//小游戏任务
    LOTTERY(4),//幸运转盘
    DAILY_TASK(5),//每日任务
    SHAKE(6),// 摇一摇
    BUBBLE(7),// 金币气泡
    ROOKIE_GIFT(8), // 新手签到
    GIFT_RAIN(9), // 红包雨
    PLAY_APK_GAME(10),  //在平台内任意其他小游戏开启一分钟的任务
    GAME_UPGRADE(11),  //角色升级
    ROOKIE_TASK(12),  //新手引导任务
    PASS_LEVEL(13),  //过关斩将
    SCENE_EVENT(14), //场景弹窗
    SCENE_LOCAL_LIMIT(15),//本地每日限额
    ROOKIE_LOCAL_LIMIT(16),//本地新手限制弹窗
    PLAY_GAME_LOCAL(17),//本地时长弹窗
    PLAY_GAME_LOCAL_EXIT(18);//本地退出金币

    /**
     * Fixed per constant and independent of ordinal(), so reordering the constants leaves getValue
     * unchanged, although the two currently coincide, running 0 to 18.
     */
    final int nativeInt;

    CoinDialogScene(int ni) {
        nativeInt = ni;
    }

    /**
     * SCENE_EVENT and SCENE_LOCAL_LIMIT share "scenehb"; OTHER, PLAY_GAME, SIGN_IN, GAME_TASK,
     * ROOKIE_TASK and PLAY_GAME_LOCAL_EXIT match no case and return str unchanged from its initial
     * value. A null scene throws NullPointerException at the switch, since there is no null check
     * here.
     */
    public static String getBenefitTypeByScene(CoinDialogScene scene) {
        String str = "";
        switch (scene) {
            case LOTTERY:
                str = "openhb";
                break;
            case DAILY_TASK:
                str = "task";
                break;
            case SHAKE:
                str = "shake";
                break;
            case BUBBLE:
                str = "bubble";
                break;
            case ROOKIE_GIFT:
                str = "newmemhb";
                break;
            case GIFT_RAIN:
                str = "hbrain";
                break;
            case PLAY_APK_GAME:
                str = "playgametask";
                break;
            case GAME_UPGRADE:
                str = "levelhb";
                break;
            case PASS_LEVEL:
                str = "passhb";
                break;
            case SCENE_EVENT:
            case SCENE_LOCAL_LIMIT:
                str = "scenehb";
                break;
            case ROOKIE_LOCAL_LIMIT:
                str = "localnewmemhb";
                break;
            case PLAY_GAME_LOCAL:
                str = "localtimer";
                break;
        }
        return str;
    }

    /**
     * 固定是原奖励+激励视频
     */
    public static int getScene(CoinDialogScene scene, boolean isLogin) {
        // Passes otherFlag as false, so PLAY_GAME for a logged-in user gives 2 through this
        // overload and never 3.
        return getScene(scene, isLogin, false);
    }

    /**
     * 服务器接口要视频标记
     */
    public static int getVideoScene(CoinDialogScene scene) {
        // Answers null with 0 before the switch, which would otherwise throw NullPointerException
        // on a null enum.
        if (null == scene) {
            return 0;
        }
        int ret = 0;
        // Only six scenes get a nonzero marker: GIFT_RAIN 6, BUBBLE 2, SCENE_EVENT and
        // SCENE_LOCAL_LIMIT 4, and PLAY_GAME_LOCAL and PLAY_GAME_LOCAL_EXIT 3; every other scene
        // keeps ret at 0.
        switch (scene) {
            case GIFT_RAIN:
                ret = 6;
                break;
            case BUBBLE:
                ret = 2;
                break;
            case SCENE_EVENT:
            case SCENE_LOCAL_LIMIT:
                ret = 4;
                break;
            case PLAY_GAME_LOCAL:
            case PLAY_GAME_LOCAL_EXIT:
                ret = 3;
                break;
        }
        return ret;
    }

    /**
     * 接口场景字段定义
     * 3 默认
     * 游戏流程 非登陆 1 登录后 2 登录后视频3倍
     * 小游戏签到 登录前 6 登录后 7
     * 小游戏任务 登录后 5
     * 幸运转盘 未登录 19 登录后22
     * 每日任务 未登陆 20 登录后 21
     * 摇一摇   未登陆 25 登陆以后 26
     * 金币气泡 未登录 23    登陆以后 24
     * 新手签到 红包 27
     * 红包雨 未登陆 28 登陆以后 29
     *
     * @param otherFlag 特殊标识位
     */
    public static int getScene(CoinDialogScene scene, boolean isLogin, boolean otherFlag) {
        // Every case returns directly, so none falls into the next, and a null scene throws
        // NullPointerException here. For example BUBBLE gives 23 logged out and 24 logged in, and
        // otherFlag changes only the PLAY_GAME result.
        switch (scene) {
            case PLAY_GAME:
                if (isLogin) {
                    return otherFlag ? 3 : 2;
                } else {
                    return 1;
                }
            case SIGN_IN:
                if (isLogin) {
                    return 7;
                } else {
                    return 6;
                }
            case GAME_TASK:
                // GAME_TASK, ROOKIE_GIFT and ROOKIE_TASK ignore isLogin and always return their
                // single code.
                return 5;
            case LOTTERY:
                if (isLogin) {
                    return 22;
                } else {
                    return 19;
                }
            case DAILY_TASK:
                if (isLogin) {
                    return 21;
                } else {
                    return 20;
                }
            case SHAKE:
                if (isLogin) {
                    return 26;
                } else {
                    return 25;
                }
            case BUBBLE:
                if (isLogin) {
                    return 24;
                } else {
                    return 23;
                }
            case ROOKIE_GIFT:
                return 27;
            case GIFT_RAIN:
                if (isLogin) {
                    return 29;
                } else {
                    return 28;
                }
            case PLAY_APK_GAME:
                if (isLogin) {
                    return 37;
                } else {
                    return 30;
                }
            case GAME_UPGRADE:
                if (isLogin) {
                    return 32;
                } else {
                    return 31;
                }
            case ROOKIE_TASK:
                return 8;
            case PASS_LEVEL:
                if (isLogin) {
                    return 34;
                } else {
                    return 33;
                }
            case SCENE_EVENT:
                if (isLogin) {
                    return 36;
                } else {
                    return 35;
                }
            // Both local-limit scenes share 18 whatever the login state.
            case ROOKIE_LOCAL_LIMIT:
            case SCENE_LOCAL_LIMIT:
                return 18;
            case PLAY_GAME_LOCAL:
                if (isLogin) {
                    return 39;
                } else {
                    return 38;
                }
            case PLAY_GAME_LOCAL_EXIT:
                if (isLogin) {
                    return 41;
                } else {
                    return 40;
                }
            // OTHER breaks out and falls back to 3 below; every other constant has its own case
            // above.
            case OTHER:
            default:
                break;
        }
        return 3;
    }

    public int getValue() {
        return nativeInt;
    }

}
