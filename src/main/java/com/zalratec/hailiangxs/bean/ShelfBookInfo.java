package com.zalratec.hailiangxs.bean;

/**
 * 书架书籍
 */
public class ShelfBookInfo {
    public int book_id;
}
