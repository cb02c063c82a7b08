/*
 * Request body of shelf changes. data holds a post list of added books and a delete list of
 * removed ones, each entry a ShortInfo of book_id and read_time. Both lists start empty, so a
 * fresh body has two empty lists, not null.
 */
package com.zalratec.hailiangxs.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户书架: a logged-in user's shelf changes sent to the server, books added (post) and removed (delete).
 */
public class UserShelfInfo {
    public Data data = new Data();

    public static class Data {
        public List<ShortInfo> post = new ArrayList<>();
        public List<ShortInfo> delete = new ArrayList<>();

        /**
         * Replaces the list itself, not its contents; passing null leaves post null.
         */
        public void setPost(List<ShortInfo> post) {
            this.post = post;
        }

        public void setDelete(List<ShortInfo> delete) {
            this.delete = delete;
        }
    }

    public static class ShortInfo {
        public int book_id;
        public long read_time;

        public void setBook_id(int book_id) {
            this.book_id = book_id;
        }

        public void setRead_time(long read_time) {
            this.read_time = read_time;
        }
    }
}
