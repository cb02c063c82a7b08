package com.zalratec.hailiangxs.bean;

/**
 * 评论
 */
public class Comment {
    public int id;
}
