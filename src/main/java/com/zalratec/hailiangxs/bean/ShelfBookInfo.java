/*
 * Nested body for a device's shelf. data starts as an empty Book whose book list also starts
 * empty, so entries can be added at once without null checks.
 */
package com.zalratec.hailiangxs.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架书籍: a device's shelf (no login) sent to the server under its alias.
 */
public class ShelfBookInfo {
    public Book data = new Book();

    public static class Book {
        public String dev_id;
        public List<BookInfo> book = new ArrayList<>();

        public static class BookInfo {
            public int book_id;
            public long read_time;
        }
    }
}
