/*
 * One category record carrying its id, name, statistics id and first books.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 分类 with its first books
 */
public class CateTypeBean {
    public int type_id;
    public String type_name;
    public List<Books.Book> book_list;
    public String statistics_id;
}
