/*
 * VIP free book list; result holds Books.Book entries.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * VIP 免费 books
 */
public class VipFreeResp extends BaseBean {
    public List<Books.Book> result;
}
