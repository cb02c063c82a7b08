package com.zalratec.hailiangxs.bean

class AdPostion {

    /**
     * Constants only, never instantiated; pos_22, pos_27 and pos_28 are not defined, so numbering
     * has gaps.
     */
    companion object{
        /**
         * Values are plain strings, so callers compare by exact text; changing one breaks every
         * match on it.
         */
        const val SPLASH = "pos_1" //开屏广告
        const val SJ_LIST = "pos_2" //随机列表
        const val SJ_GRID = "pos_3" //随机宫格
        const val MINE_BANNER = "pos_4" //我的
        const val SC_FEED = "pos_5" //书城信息流
        const val RANK_FEED = "pos_6" //排行榜信息流
        const val CATA_FEED = "pos_7" //目录信息流
        const val READ_FEED = "pos_8" //书内顶部信息流
        const val READ_BOTTOM_FEED = "pos_9" //底部信息流
        const val DETAIL_BANNER = "pos_10" //详情页
        const val READ_BANNER = "pos_11" //听书页面
        const val READ_END_MORE = "pos_12" //阅读完加书
        const val VIDEO_SIGN = "pos_13"  //签到视频
        const val LISTEN_BANNER = "pos_14"  //听书banner
        const val VIDEO_LISTEN_BOOK = "pos_15"  //听书广告
        const val VIDEO_READ_REST = "pos_16"  //休息广告
        const val VIDEO_CHAPTER_CACHE = "pos_17" //缓存全本
        const val SJ_BANNER = "pos_18" //随机banner位
        const val VIDEO_REWARD_CHAPTER_CENTER = "pos_19" //书内激励视频
        const val VIDEO_REWARD_CHAPTER_END = "pos_20" //章节末激励视频
        const val VIDEO_FULI = "pos_21" //福利模块
        const val SEARCH_RESULT = "pos_23" //搜索结果页插屏
        const val APP_EXIT = "pos_24" //退出应用
        const val VIDEO_CHAPTER_SHOW = "pos_25" //章节全本视频
        const val NEW_VIP = "pos_26" //新人书城广告
        const val SHAKE = "pos_29" //摇一摇广告



        /**
         * These use an "sj_" prefix instead of "pos_", so they form a separate key set from the
         * pos_ values above.
         */
        const val SJ_12 = "sj_12" //首页广告
        const val SJ_7 = "sj_7" //书架广告
        const val SJ_5 = "sj_5" //书城广告
        const val SJ_6 = "sj_6" //详情广告
    }

}
