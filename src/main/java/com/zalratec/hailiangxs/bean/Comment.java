/*
 * One comment record with the author's nickname and avatar, the text, the like count and the
 * creation time.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 评论
 */
public class Comment {
    public int id;
    public String nickname;
    public String avatar;
    public String content;
    public int like_num;
    public long create_time;
}
