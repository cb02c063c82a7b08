/*
 * Comments arrive in rows, as a list of Comment records.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 评论列表 (code 200 = ok)
 */
public class GetCommentsResp extends BaseBean {
    public List<Comment> rows;
}
