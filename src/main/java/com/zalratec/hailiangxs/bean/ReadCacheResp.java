/*
 * Chapters to cache arrive as a list of BookChapterBean.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * A batch of chapters to cache
 */
public class ReadCacheResp extends BaseBean {
    public List<BookChapterBean> result;
}
