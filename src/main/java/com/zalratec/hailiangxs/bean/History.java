/*
 * One reading-history row that mixes nullable boxed fields (ids, recommend flag, read time) with
 * primitive fields such as state and pay_type, which read 0 when not set. A null boxed field means
 * the value was never filled.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 阅读记录 (TABLE_HISTORY row); read_time in seconds, state_local 0 = not synced, 2 = synced.
 */
public class History {
    public Integer book_id;
    public Integer source_id;
    public Long book_from_id;
    public String book_name;
    public String author;
    public String cover;
    public String cate_name;
    public Integer cate_id;
    public String intro;
    public int state;
    public String chapter_new_name;
    public Integer is_recommend;
    public Long read_time;
    public int state_local;
    public int pay_type;
    public boolean jsonReader;// already on the shelf

    public boolean isJsonReader() {
        return jsonReader;
    }

    /**
     * Named after the field rather than in bean style. Returns the boxed value, which may be null.
     */
    public Integer is_recommend() {
        return is_recommend;
    }

    public void set_recommend(Integer is_recommend) {
        this.is_recommend = is_recommend;
    }
}
