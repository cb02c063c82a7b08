/*
 * Download-link reply: an int ret status and data holding the dstlink string.
 */
package com.zalratec.hailiangxs.bean;

/**
 * The real download link of a ShiYu download ad (ret 0 = ok).
 */
public class ShiYuDownLoadResp {
    public int ret;
    public Data data;

    public static class Data {
        public String dstlink;
    }
}
