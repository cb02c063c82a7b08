/*
 * One search word. name is the word itself, while book_id and book_name point at its book when the
 * word is a hit.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 搜索词 (hot word or auto-complete hit)
 */
public class WordBean {
    public String name;
    public int book_id;
    public String book_name;
    public String author_name;

    public String getName() {
        return name;
    }

    public int getBook_id() {
        return book_id;
    }
}
