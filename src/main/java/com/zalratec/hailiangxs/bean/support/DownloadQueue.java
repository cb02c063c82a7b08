/*
 * Queue entry. The no-arg constructor leaves bookId 0 and url null, and both flags start false in
 * either constructor.
 */
package com.zalratec.hailiangxs.bean.support;

/**
 * A book waiting in the whole-book download queue.
 */
public class DownloadQueue {
    public int bookId;
    public String url;
    public boolean isFinish;
    public boolean isCancel;

    public DownloadQueue() {
    }

    public DownloadQueue(int bookId, String url) {
        this.bookId = bookId;
        this.url = url;
    }
}
