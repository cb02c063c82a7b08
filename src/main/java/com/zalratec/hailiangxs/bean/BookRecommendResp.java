/*
 * Gson shape of book/recommend: the related books in book_rel_list and rule1 in book_rel_info.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 推荐位
 */
public class BookRecommendResp extends BaseBean {

    public BookRecommend result;

    public BookRecommend getResult() {
        return result;
    }

    public static class BookRecommend {
        /**
         * Has no getter; it is read as a public field and is null when the JSON omits it.
         */
        public BookRelInfo book_rel_info;
        public List<Books.Book> book_rel_list;

        public List<Books.Book> getBook_rel_list() {
            return book_rel_list;
        }
    }

    public static class BookRelInfo {
        public int rule1;// 推荐弹窗阈值 (seconds)
    }
}
