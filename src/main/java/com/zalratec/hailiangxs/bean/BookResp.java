/*
 * Carries one book's details, read through getResult, which returns the result field.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 书籍详情
 */
public class BookResp extends BaseBean {

    public Books.Book result;

    public Books.Book getResult() {
        return result;
    }
}
