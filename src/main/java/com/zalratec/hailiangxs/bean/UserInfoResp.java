/*
 * User profile reply; the same UserInfo also carries an uploaded image's url. The boxed fields
 * sex, is_device and platform_type may be null, while is_vip and vip_effective_time read 0 when
 * not set. The VIP end comes both as the long vip_effective_time and as the String
 * vip_expire_time.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 用户信息 (also the answer of an image upload, whose url is in result.url)
 */
public class UserInfoResp extends BaseBean {

    public UserInfo result;

    public static class UserInfo {
        public String uid;
        public String nickname;
        public String avatar;
        public String birthday;
        public Integer sex;// 0 女 1 男
        public String url;
        public String user_number;
        public int is_vip;
        public long vip_effective_time;
        public String vip_expire_time;
        public String rmd_code;
        public Integer is_device;
        public Integer platform_type;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public int is_vip() {
            return is_vip;
        }

        public long getVip_effective_time() {
            return vip_effective_time;
        }

        /**
         * Setters exist only for vip_effective_time and rmd_code, so these two can be changed on a
         * held record after it is read.
         */
        public void setVip_effective_time(long vip_effective_time) {
            this.vip_effective_time = vip_effective_time;
        }

        public void setRmd_code(String rmd_code) {
            this.rmd_code = rmd_code;
        }
    }
}
