/*
 * Shelf marquee reply: a list of books in result.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 书架跑马灯: books whose content is the line shown
 */
public class MarqueeResp extends BaseBean {
    public List<Books.Book> result;
}
