/*
 * Response bean whose result holds a book's chapter catalog, one BookCatalog entry per chapter
 * with its index, source and chapter ids, name, VIP flag and level.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;
import java.util.List;

public class BookCatalogs extends BaseBean {

    public List<BookCatalog> result;

    public static class BookCatalog implements Serializable {
        public Integer index = 0;// 章节索引
        public Integer isvip = 0;
        public String chapter_name;
        public int _id = 0;
        public long from_volume_id = 0;// 分卷ID
        public long from_chapter_id = 0;// 来源章节ID
        public int chapter_id = 0;// 章节ID
        public int chapter_level = 0;// 章节等级

    }
}
