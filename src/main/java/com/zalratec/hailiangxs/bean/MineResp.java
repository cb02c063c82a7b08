/*
 * Profile-page reply whose UserInfo holds read_time, book_balance and vip_effective_time.
 * read_time and vip_effective_time are boxed and may be null, while book_balance reads 0 when not
 * set.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 我的: reading time, coin balance and VIP end
 */
public class MineResp extends BaseBean {

    public UserInfo result;

    public UserInfo getResult() {
        return result;
    }

    public static class UserInfo {
        public Integer read_time;
        public int book_balance;
        public Long vip_effective_time;

        public int getBook_balance() {
            return book_balance;
        }

        public Long getVip_effective_time() {
            return vip_effective_time;
        }
    }
}
