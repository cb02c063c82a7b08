/*
 * Response bean carrying lists of Book entries, each a Serializable book record that also serves
 * as an XBanner banner item through its banner_pic. Books are compared and hashed by book_id
 * alone, so collections treat any two records with the same id as one book, whatever their other
 * fields hold. result starts as an empty list while rows starts null.
 */
package com.zalratec.hailiangxs.bean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Books extends BaseBean {

    public List<Book> result = new ArrayList<>();
    public List<Book> rows;

    /**
     * Declares no members, so it carries exactly the fields of Book; being non-static, it can only
     * be created through an enclosing Books instance.
     */
    public class ShuJiaRecommendBook extends Book {

    }

    public static class Book extends SimpleBannerInfo implements Serializable {
        /**
         * Pins the class version used by Java serialization instead of one computed from the class
         * shape, so adding fields does not by itself reject earlier streams.
         */
        static final long serialVersionUID = -7529465430283206278L;

        public String banner_pic = "";
        public String banner_url = "";
        public int jump_id;
        public int type_id;

        /**
         * Marked transient, so Java serialization skips last_name and last_uptime; a deserialized
         * Book holds null and 0 here until they are set again.
         */
        public transient String last_name;
        public transient long last_uptime;
        public long read_time = 0;
        public int has_new = 0;
        public int book_hot_num = 0;
        public int pay_type = 0;
        public int pay_status = 0;
        public int file_type = 0;
        public int chapter_sets = 0;// 分卷数目
        public int word_price = 0;
        public int total_price = 0;
        public int discount_total_price = 0;
        public int asset_type = 0;
        public int buy_chapter_status = 0;
        /**
         * Starts as an empty BuyChapterBean rather than null, so it can be read before any
         * purchase data is assigned.
         */
        public BuyChapterBean user_book_chapter_list = new BuyChapterBean();// 用户已购章节列表
        public int recommended_chapter_number = 0;// 推荐跳转阅读的章节号

        /**
         * -1 marks a book with no id yet; because equals and hashCode use only this field, all
         * such unset books compare equal.
         */
        public int book_id = -1;//书籍ID
        public long book_from_id = -1;//书籍来源ID
        public String book_name = "";//书籍名称
        public String book_subtitle;
        public String book_cover;//书籍封面
        public String book_brief;
        public int book_word_num = -1;//书籍字数
        public int book_read_num;
        public String author_name;//作者名称
        public boolean book_is_action;
        public int category_id;//类型ID
        public String category_name = "";//类型名称
        public int category_category;
        public int chapter_count;//章节总数
        public int is_recommend;
        public boolean is_delete;
        public int source_id;
        public int source_status;
        public int update_time = 0;//最后更新时间
        public String content;

        public String chapter_new_name = "";//最后章节名称
        public String chapter_list;
        public List<ChapterName> chapters;

        public int book_shelf_type;
        public String book_shelf_title = "";
        public String book_shelf_tags = "";
        public String book_shelf_describe = "";


        public int is_read;
        public int last_chapter;//最后章节位置
        public long expire_time = 0;// 限时免费结束时间, 0 = none

        /**
         * Lists the fields for logging, including the transient last_name and last_uptime, so they
         * show even though serialization drops them.
         */
        @Override
        public String toString() {
            return "Book{" +
                    "banner_pic='" + banner_pic + '\'' +
                    ", banner_url='" + banner_url + '\'' +
                    ", jump_id=" + jump_id +
                    ", type_id=" + type_id +
                    ", last_name='" + last_name + '\'' +
                    ", last_uptime=" + last_uptime +
                    ", read_time=" + read_time +
                    ", has_new=" + has_new +
                    ", book_hot_num=" + book_hot_num +
                    ", pay_type=" + pay_type +
                    ", pay_status=" + pay_status +
                    ", file_type=" + file_type +
                    ", chapter_sets=" + chapter_sets +
                    ", word_price=" + word_price +
                    ", total_price=" + total_price +
                    ", discount_total_price=" + discount_total_price +
                    ", asset_type=" + asset_type +
                    ", buy_chapter_status=" + buy_chapter_status +
                    ", user_book_chapter_list=" + user_book_chapter_list +
                    ", recommended_chapter_number=" + recommended_chapter_number +
                    ", book_id=" + book_id +
                    ", book_from_id=" + book_from_id +
                    ", book_name='" + book_name + '\'' +
                    ", book_subtitle='" + book_subtitle + '\'' +
                    ", book_cover='" + book_cover + '\'' +
                    ", book_brief='" + book_brief + '\'' +
                    ", book_word_num=" + book_word_num +
                    ", book_read_num=" + book_read_num +
                    ", author_name='" + author_name + '\'' +
                    ", book_is_action=" + book_is_action +
                    ", category_id=" + category_id +
                    ", category_name='" + category_name + '\'' +
                    ", category_category=" + category_category +
                    ", chapter_count=" + chapter_count +
                    ", is_recommend=" + is_recommend +
                    ", is_delete=" + is_delete +
                    ", source_id=" + source_id +
                    ", source_status=" + source_status +
                    ", update_time=" + update_time +
                    ", content='" + content + '\'' +
                    ", chapter_new_name='" + chapter_new_name + '\'' +
                    ", chapter_list='" + chapter_list + '\'' +
                    ", chapters=" + chapters +
                    ", book_shelf_type=" + book_shelf_type +
                    ", book_shelf_title='" + book_shelf_title + '\'' +
                    ", book_shelf_tags='" + book_shelf_tags + '\'' +
                    ", book_shelf_describe='" + book_shelf_describe + '\'' +
                    ", is_read='" + is_read + '\'' +
                    ", last_chapter=" + last_chapter +
                    '}';
        }

        /**
         * Supplies the banner image to XBanner: the banner_pic string is returned as the image
         * source, empty by default.
         */
        @Override
        public Object getXBannerUrl() {
            return banner_pic;
        }

        /**
         * Null is never equal; another Book matches when book_id is the same, e.g. two records
         * with id 42 but different names are equal; any other type falls to the superclass equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            } else if (obj instanceof Book) {
                Book b = (Book) obj;
                return this.book_id == b.book_id;
            } else {
                return super.equals(obj);
            }
        }

        /**
         * Returns book_id itself so equal books always share a hash, as hash-based sets and maps
         * require.
         */
        @Override
        public int hashCode() {
            return book_id;
        }
    }

    /**
     * One chapter entry held in Book.chapters; non-static, so instances need an enclosing Books.
     */
    public class ChapterName implements Serializable {
        public int _id;
        public int chapter_id;
        public String chapter_name;
    }
}
