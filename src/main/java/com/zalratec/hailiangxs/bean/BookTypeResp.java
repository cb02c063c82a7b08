/*
 * Holds one page of a book list response: a heading record with name, author, intro and author
 * photo, plus the page's books in book_list.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * A page of a book list (zone, rank, category), with the list's heading.
 */
public class BookTypeResp extends BaseBean {

    public BookType result;

    public static class BookType {
        public String statistics_id;
        public String name;
        public String author;
        public String intro;
        public String author_photo;
        public List<Books.Book> book_list;
    }
}
