/*
 * Gathers the parts of the startup reply into one object: the SysConf switches, the session as a
 * LoginBean, the user, reading time, hot words, free time, upgrade info, module switches and
 * sign-in state. Each part reuses the record type of the reply that carries it alone, such as
 * LoginBean or FreeTimeResp.FreeTimeBean, so code that reads those replies can read these parts
 * too. Object fields stay null unless set.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * Result of sys init: config switches, session, user, reading time, hot words, free time, upgrade
 * info and the module switches.
 */
public class SysInitBean {
    public SysConf sys_conf;
    public LoginBean login_info;
    public UserInfoResp.UserInfo user_info;
    public WeekReadtimelenResp.WeekReadtimelen readtime_info;
    public List<WordBean> hot_info;
    public FreeTimeResp.FreeTimeBean free_time;
    public UpgradeBean upgrade_info;
    public List<OpenStatusBean> open_status;
    public SignResp.SignBean sign_info;

    public SysConf getSys_conf() {
        return sys_conf;
    }

    public LoginBean getLogin_info() {
        return login_info;
    }

    public UserInfoResp.UserInfo getUser_info() {
        return user_info;
    }

    public WeekReadtimelenResp.WeekReadtimelen getReadtime_info() {
        return readtime_info;
    }

    public List<WordBean> getHot_info() {
        return hot_info;
    }

    public FreeTimeResp.FreeTimeBean getFree_time() {
        return free_time;
    }

    public UpgradeBean getUpgrade_info() {
        return upgrade_info;
    }

    public List<OpenStatusBean> getOpen_status() {
        return open_status;
    }

    /**
     * Global config switches. Int fields such as skip_ad_time, vip_book_discount and the video
     * counts read 0 when not set, while os_key_id and put_video_msg stay null. Only four fields
     * have getters.
     */
    public static class SysConf {
        public String os_key_id;
        public int total_video_num;
        public int put_video_num;
        public String put_video_msg;
        public int skip_ad_time;
        public int vip_book_discount;
        public int mbps_time;
        public int coupons_rel_id;

        public String getOs_key_id() {
            return os_key_id;
        }

        public String getPut_video_msg() {
            return put_video_msg;
        }

        public int getSkip_ad_time() {
            return skip_ad_time;
        }

        public int getVip_book_discount() {
            return vip_book_discount;
        }
    }
}
