package com.zalratec.hailiangxs.bean;

/**
 * 章节内容 (code 200 = ok)
 */
public class ChapterWrapper extends BaseBean {

    public Chapter rows;

    public static class Chapter {
        public String content;
    }
}
