/*
 * Gson-filled data for one bookstore block. It carries both list fields and text fields, and any
 * field the JSON omits stays null or 0. The getters return the fields unchanged.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * A block of a 书城 module
 */
public class BlockBean {
    public List<Books.Book> book_list;
    public int type_id;
    public String block_name;
    public List<String> tags;
    public String content;
    public int num;
    public String author;
    public String intro;
    public String author_photo;
    /**
     * rel_id and expire_time have no getters and are read as public fields.
     */
    public int rel_id;
    /**
     * Declared long, so values beyond the int range fit.
     */
    public long expire_time;

    public List<Books.Book> getBook_list() {
        return book_list;
    }

    public String getBlock_name() {
        return block_name;
    }

    public int getType_id() {
        return type_id;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }

    public String getAuthor() {
        return author;
    }

    public String getIntro() {
        return intro;
    }

    public String getAuthor_photo() {
        return author_photo;
    }
}
