/*
 * Splits the category list into male and female lists, each of CateTypeBean entries.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 分类 by gender
 */
public class CateMode2Resp extends BaseBean {

    public CateMode2 result;

    public static class CateMode2 {
        public List<CateTypeBean> male;
        public List<CateTypeBean> female;
    }
}
