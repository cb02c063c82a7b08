/*
 * A plain book-list reply; result holds Books.Book entries.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * A list of books (guess you like, others also read, change batch)
 */
public class MultiBooksResp extends BaseBean {
    public List<Books.Book> result;
}
