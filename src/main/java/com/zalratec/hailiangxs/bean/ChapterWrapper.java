/*
 * Carries one chapter's reply in rows. Content, price, pay_status and pay_type sit side by side
 * for both open and locked chapters.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 章节内容 (code 200 = ok); a locked chapter comes with its price and pay status, without content
 */
public class ChapterWrapper extends BaseBean {

    public Chapter rows;

    public static class Chapter {
        public String content;
        public int price;
        public int pay_status;
        public int pay_type;
    }
}
