/*
 * Serializable record of a user's bought chapters. chapter_sets holds their ids as one
 * comma-joined string, so a reader must split it to test a single chapter. toString prints both
 * fields.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/**
 * 用户已购章节: chapter_sets = bought chapter ids joined by ","; asset_type 2 = whole book
 */
public class BuyChapterBean implements Serializable {
    public String chapter_sets;
    public int asset_type;

    public String getChapter_sets() {
        return chapter_sets;
    }

    public void setChapter_sets(String chapter_sets) {
        this.chapter_sets = chapter_sets;
    }

    public void setAsset_type(int asset_type) {
        this.asset_type = asset_type;
    }

    @Override
    public String toString() {
        return "BuyChapterBean{chapter_sets='" + chapter_sets + "', asset_type=" + asset_type + "}";
    }
}
